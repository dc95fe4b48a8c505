/*
 * Presenter for the role picker, with no state or behaviour of its own.
 */
package com.tellador.shaomanproxy.rolePicker

class RolePickerPresenter : IRolePickerPresenter {

}
