/*
 * Turns a horizontal RecyclerView into a paged gallery. A PagerSnapHelper centres one item per
 * fling, and an inner decoration sizes each child to the list width minus two peek margins.
 * updateItemScale shrinks children by their distance from the centre, and is rerun after every
 * scroll, layout and factor change. Click listeners are attached per child as it attaches. setUp
 * must come after the layout manager and adapter are set.
 */
package com.tellador.ui.component.agentShow.galleryRecyclerView

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.tellador.base.utils.ScreenUtil

/**
 * 画廊式横向列表：每次翻一页并居中停靠，两侧露出相邻项的边缘，
 * 离中心越远的项缩得越小（缩放幅度由 animFactor 决定）
 */
class GalleryRecyclerView : RecyclerView {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * 偏离中心一整页的项缩小的比例，0 表示不缩放
     */
    private var mAnimFactor = 0.1f

    /** 两侧露出的相邻项宽度 */
    private val mPeekWidth = ScreenUtil.dp2px(12)

    private val mSnapHelper = PagerSnapHelper()

    private var mIsSnapAttached = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        overScrollMode = View.OVER_SCROLL_NEVER
        addItemDecoration(GalleryItemDecoration())
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // The position is read at click time, so it stays correct after inserts or
                // removals. NO_POSITION, which a view no longer bound to an adapter position
                // reports, is ignored.
                view.setOnClickListener { v ->
                    val position = getChildAdapterPosition(v)
                    if (position != NO_POSITION) {
                        mOnItemClickListener?.onItemClick(v, position)
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                view.setOnClickListener(null)
            }
        })
    }

    /**
     * 设置好 layoutManager 和 adapter 后调用：挂上翻页停靠，回到第一项
     */
    fun setUp() {
        // 停靠只能挂一次，再次调用只做复位
        if (!mIsSnapAttached) {
            mSnapHelper.attachToRecyclerView(this)
            mIsSnapAttached = true
        }
        stopScroll()
        scrollToPosition(0)
        // Posted so scaling runs only after the layout pass triggered by scrollToPosition has
        // placed the children.
        post { updateItemScale() }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    fun setAnimFactor(factor: Float) {
        mAnimFactor = factor
        updateItemScale()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        updateItemScale()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 子项宽度随列表宽度变化，需要重新计算
        if (w != oldw) {
            invalidateItemDecorations()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        updateItemScale()
    }

    /**
     * 按子项中心到列表中心的距离缩放：居中的项为 1，偏一整页的项为 1 - animFactor
     */
    private fun updateItemScale() {
        val center = (paddingLeft + width - paddingRight) / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // An unmeasured child would make the division below divide by zero.
            if (child.width == 0) continue
            val childCenter = (child.left + child.right) / 2f
            // Example: on a list 1080 wide, a 1008-wide child centred at 1548 sits one page off,
            // so fraction is 1 and scale is 0.9 with the default factor. A child centred at 1044
            // gets 0.5 and 0.95. Anything farther than one page is clamped to 1.
            val fraction = Math.min(1f, Math.abs(childCenter - center) / child.width)
            val scale = 1f - mAnimFactor * fraction
            child.scaleX = scale
            child.scaleY = scale
        }
    }

    /**
     * 子项宽度为列表宽度减去两侧露边；首尾项额外留出露边，使其也能停在正中
     */
    private inner class GalleryItemDecoration : ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            // Example: a 1080 list with no padding and a peek of 36px gives pages 1008px wide.
            val pageWidth = parent.width - parent.paddingLeft - parent.paddingRight - mPeekWidth * 2
            // 在测量子项之前调用，此处定下宽度即可生效
            if (pageWidth > 0 && view.layoutParams.width != pageWidth) {
                view.layoutParams.width = pageWidth
            }
            val position = parent.getChildAdapterPosition(view)
            // Padding the first item on its left and the last on its right lets both scroll to the
            // centre like middle items. A single item gets both paddings.
            val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
            outRect.set(
                if (position == 0) mPeekWidth else 0,
                0,
                if (position == lastPosition) mPeekWidth else 0,
                0
            )
        }
    }
}
