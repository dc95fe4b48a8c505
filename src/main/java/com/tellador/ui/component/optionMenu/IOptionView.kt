package com.tellador.ui.component.optionMenu

/**
 * 选项菜单实现的接口
 */
interface IOptionView<T> {
    /**
     * 设置选项被选中时的监听器
     */
    fun onChecked(listener: (T) -> Unit)
}
