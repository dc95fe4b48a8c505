/*
 * Marker interface for the role picker presenter; it declares no members.
 */
package com.tellador.shaomanproxy.rolePicker

interface IRolePickerPresenter
