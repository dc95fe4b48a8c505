/*
 * Turns each adapter item into a clickable tag and keeps an ordered set of selected positions.
 * Setting the adapter attaches it, rebuilds the children and clears the selection. Each click goes
 * to doSelect, which updates the set, calls the adapter's onSelected or unSelected with that
 * child, and then hands the listener a copy of the set. Positions double as child indexes because
 * children are added in adapter order after all old ones are removed.
 */
package com.tellador.ui.widget.flowLayout

import android.content.Context
import android.util.AttributeSet

/**
 * 可选择的标签流式布局：点击标签切换选中状态，最多同时选中 maxSelectCount 个（-1 不限）。
 * 只能选一个时，点击另一个标签直接替换原先的选择
 */
class TagFlowLayout : FlowLayout {

    interface OnSelectListener {
        fun onSelected(selectPosSet: MutableSet<Int>)
    }

    private var mTagAdapter: TagAdapter<*>? = null

    private var mSelectListener: OnSelectListener? = null

    /**
     * Any value of 0 or below leaves the count unlimited, since doSelect only enforces a cap above
     * 0.
     */
    private var mMaxSelectCount = -1

    /** 已选中的位置，按选中先后排列 */
    private val mSelectedSet = LinkedHashSet<Int>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 设置后按适配器重建全部标签，原有选择清空
     */
    var adapter: TagAdapter<*>
        get() = mTagAdapter ?: throw IllegalStateException("TagFlowLayout 尚未设置 adapter")
        set(value) {
            mTagAdapter = value
            value.attach(this)
            changeAdapter(value)
        }

    fun setOnSelectListener(listener: OnSelectListener) {
        mSelectListener = listener
    }

    fun setMaxSelectCount(count: Int) {
        mMaxSelectCount = count
    }

    private fun changeAdapter(adapter: TagAdapter<*>) {
        removeAllViews()
        // The old selection is dropped here without unSelected calls or a listener notification.
        mSelectedSet.clear()
        for (position in 0 until adapter.getCount()) {
            val tagView = adapter.createView(this, position)
            // Each listener captures its own position, which is also the view's index in this
            // layout.
            tagView.setOnClickListener { doSelect(position) }
            addView(tagView)
        }
    }

    /**
     * Example: with a cap of 2 and {3, 5} selected, tapping 7 returns without notifying. With a
     * cap of 1 and {2} selected, tapping 4 unselects 2, selects 4, and the listener gets {4}.
     * Tapping a selected tag always deselects it, even at the cap.
     */
    private fun doSelect(position: Int) {
        val adapter = mTagAdapter ?: return
        if (mSelectedSet.contains(position)) {
            mSelectedSet.remove(position)
            adapter.unSelected(position, getChildAt(position))
        } else {
            if (mMaxSelectCount == 1 && mSelectedSet.size == 1) {
                // 单选：替换原来的选择
                val previous = mSelectedSet.first()
                mSelectedSet.remove(previous)
                adapter.unSelected(previous, getChildAt(previous))
            } else if (mMaxSelectCount > 0 && mSelectedSet.size >= mMaxSelectCount) {
                // 已达上限，不再选中
                return
            }
            mSelectedSet.add(position)
            adapter.onSelected(position, getChildAt(position))
        }
        notifySelected()
    }

    internal fun clearSelected() {
        val adapter = mTagAdapter ?: return
        // An empty selection returns here, so the listener is not called.
        if (mSelectedSet.isEmpty()) return
        for (position in mSelectedSet) {
            adapter.unSelected(position, getChildAt(position))
        }
        mSelectedSet.clear()
        notifySelected()
    }

    // 回调给出的是副本，外部修改不影响内部状态
    private fun notifySelected() {
        mSelectListener?.onSelected(LinkedHashSet(mSelectedSet))
    }
}
