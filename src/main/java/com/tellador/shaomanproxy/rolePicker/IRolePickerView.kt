/*
 * Empty view contract that RolePickerActivity implements for the role picker.
 */
package com.tellador.shaomanproxy.rolePicker

interface IRolePickerView {
}
