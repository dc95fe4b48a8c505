/*
 * Arranges children left to right and starts a new line when the next child, margins included,
 * would pass the inner width. onMeasure walks the visible children once to find the widest line
 * and the summed line heights, then sizes the view from the measure specs. onLayout repeats the
 * same walk with the same break rule to place each child, so the two passes must stay in step
 * whenever either changes. The layout-params overrides give children MarginLayoutParams, which
 * both passes cast to.
 */
package com.tellador.ui.widget.flowLayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * 流式布局：子View从左到右依次排列，一行放不下时换行。子View的外边距计入占位
 */
open class FlowLayout : ViewGroup {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // 宽度不受限时只排一行
        val maxLineWidth = if (widthMode == MeasureSpec.UNSPECIFIED) {
            Int.MAX_VALUE
        } else {
            widthSize - paddingLeft - paddingRight
        }

        var lineWidth = 0
        var lineHeight = 0
        var contentWidth = 0
        var contentHeight = 0
        // Example: with an inner width of 300 and children 120, 120 and 100 wide (margins
        // included), the third would make 340, so it opens a second line; contentWidth ends at 240
        // and contentHeight is the tallest height of each line added together.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // GONE children take no room and never start a line; onLayout skips them the same way.
            if (child.visibility == View.GONE) continue
            // Each child is measured against the whole parent spec with nothing marked as used, so
            // a child may be as wide as the full inner width rather than the room left on its
            // line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.marginStart + lp.marginEnd
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The lineWidth > 0 test keeps the first child of each line on that line even when it
            // alone is wider than the limit, so no empty line is ever added.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // 换行
                contentWidth = Math.max(contentWidth, lineWidth)
                contentHeight += lineHeight
                lineWidth = childWidth
                lineHeight = childHeight
            } else {
                lineWidth += childWidth
                lineHeight = Math.max(lineHeight, childHeight)
            }
        }
        // The last line is never closed inside the loop, so it is added here; with no visible
        // children both sums stay 0.
        contentWidth = Math.max(contentWidth, lineWidth)
        contentHeight += lineHeight

        val width = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            // AT_MOST takes the content size but no more than the parent allows; the else branch
            // is UNSPECIFIED.
            MeasureSpec.AT_MOST -> Math.min(widthSize, contentWidth + paddingLeft + paddingRight)
            else -> contentWidth + paddingLeft + paddingRight
        }
        val height = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> Math.min(heightSize, contentHeight + paddingTop + paddingBottom)
            else -> contentHeight + paddingTop + paddingBottom
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The final width is used here. Every measured line fits within the content width, and
        // every break in onMeasure came from passing a limit at least that wide, so lines break at
        // the same children as during measuring.
        val maxLineWidth = width - paddingLeft - paddingRight
        var lineLeft = 0
        var lineTop = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.marginStart + lp.marginEnd
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // 与 onMeasure 相同的换行规则
            if (lineLeft > 0 && lineLeft + childWidth > maxLineWidth) {
                // lineTop moves down by the tallest child of the finished line, margins included.
                lineTop += lineHeight
                lineLeft = 0
                lineHeight = 0
            }
            // The slot width includes both margins, while the child itself is offset by its start
            // and top margins inside that slot.
            val left = paddingLeft + lineLeft + lp.marginStart
            val top = lineTop + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            lineLeft += childWidth
            lineHeight = Math.max(lineHeight, childHeight)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Both non-null branches build MarginLayoutParams; copying from a MarginLayoutParams keeps its
     * margins, while plain params start with zero margins.
     */
    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return when (p) {
            is MarginLayoutParams -> MarginLayoutParams(p)
            null -> generateDefaultLayoutParams()
            else -> MarginLayoutParams(p)
        }
    }

    /**
     * Returning false for other params makes ViewGroup convert them through generateLayoutParams
     * when a child is added, which keeps the MarginLayoutParams casts in onMeasure and onLayout
     * valid.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is MarginLayoutParams
    }
}
