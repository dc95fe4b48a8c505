/*
 * Holds the tag items and builds one view per position for TagFlowLayout. The layout attaches
 * itself when it receives the adapter, and later calls onSelected and unSelected with the child
 * view of the position that changed.
 */
package com.tellador.ui.widget.flowLayout

import android.view.View

/**
 * TagFlowLayout 的数据适配器：getView 创建每个标签，onSelected / unSelected 在标签选中状态改变时回调
 */
abstract class TagAdapter<T>(private val mTagData: List<T>) {

    private var mTagFlowLayout: TagFlowLayout? = null

    fun getCount(): Int = mTagData.size

    /**
     * Returns null for positions outside the list instead of throwing.
     */
    fun getItem(position: Int): T? = mTagData.getOrNull(position)

    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View

    /**
     * 标签被选中，默认把 View 置为 selected 状态，子类可在此改变样式
     */
    open fun onSelected(position: Int, view: View?) {
        view?.isSelected = true
    }

    /**
     * 标签取消选中
     */
    open fun unSelected(position: Int, view: View?) {
        view?.isSelected = false
    }

    /**
     * 取消全部选中的标签
     */
    fun reset() {
        // Does nothing until the adapter has been set on a TagFlowLayout, because only attach
        // fills mTagFlowLayout.
        mTagFlowLayout?.clearSelected()
    }

    internal fun attach(layout: TagFlowLayout) {
        mTagFlowLayout = layout
    }

    internal fun createView(parent: FlowLayout, position: Int): View {
        return getView(parent, position, getItem(position))
    }
}
