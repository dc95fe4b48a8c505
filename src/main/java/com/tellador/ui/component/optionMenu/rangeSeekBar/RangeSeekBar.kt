/*
 * Custom view that draws a two-thumb range selector and handles dragging it. Values live in
 * mLeftValue and mRightValue within minProgress..maxProgress. valueToX and xToValue map them to
 * and from a line inset by the thumb radius, so thumbs never clip at the edges. A touch-down picks
 * the nearer thumb, and each later event moves and clamps it through moveThumb, reporting to
 * OnRangeChangedListener. setValue reports as not from the user, while setRange resets both thumbs
 * without notifying.
 */
package com.tellador.ui.component.optionMenu.rangeSeekBar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R

/**
 * 双滑块区间选择条：一条横线上两个圆形滑块，两滑块之间的线段高亮，
 * 线下方均匀排列刻度文字。左滑块不超过右滑块
 */
class RangeSeekBar : View {

    private var mListener: OnRangeChangedListener? = null

    /** 区间下限 */
    var minProgress: Float = 0f
        private set

    /** 区间上限 */
    var maxProgress: Float = 100f
        private set

    private var mLeftValue = 0f
    private var mRightValue = 100f

    /**
     * Empty means no tick row, and contentHeight then leaves out the gap and the text height.
     */
    private var mTickMarkTextArray: Array<CharSequence> = emptyArray()

    private val mThumbRadius = ScreenUtil.dp2px(10).toFloat()
    private val mLineHeight = ScreenUtil.dp2px(3).toFloat()
    private val mTickTextGap = ScreenUtil.dp2px(6).toFloat()

    private val mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = mLineHeight
    }
    private val mThumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
    }

    private var mProgressColor = 0
    private var mDefaultColor = 0
    private var mThumbColor = 0

    /** 正在拖动的滑块：true 左，false 右，null 未拖动 */
    private var mTrackingLeft: Boolean? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        mProgressColor = ContextCompat.getColor(context, R.color.skyblue)
        mDefaultColor = ContextCompat.getColor(context, R.color.lightgray)
        mThumbColor = ContextCompat.getColor(context, R.color.white)
        mTextPaint.color = ContextCompat.getColor(context, R.color.gray_text)
        mTextPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    fun setOnRangeChangedListener(listener: OnRangeChangedListener) {
        mListener = listener
    }

    /**
     * 设置区间，两个滑块回到两端
     */
    fun setRange(min: Float, max: Float) {
        minProgress = min
        // A max not above min collapses the range to one point, and valueToX then places both
        // thumbs at lineLeft.
        maxProgress = if (max > min) max else min
        mLeftValue = minProgress
        mRightValue = maxProgress
        invalidate()
    }

    /**
     * 刻度文字，从左到右均匀排在线下方，首尾分别对齐两端
     */
    fun setTickMarkTextArray(array: Array<CharSequence>) {
        mTickMarkTextArray = array
        requestLayout()
        invalidate()
    }

    /**
     * 设置左右滑块的值，超出区间的按区间边界处理；不传右值时右滑块回到上限
     */
    fun setValue(leftValue: Float, rightValue: Float = maxProgress) {
        // Right is clamped first so it can bound left, keeping left <= right. Example: with range
        // 0..100, setValue(80, 50) gives right 50 and left 50.
        val right = rightValue.coerceIn(minProgress, maxProgress)
        val left = leftValue.coerceIn(minProgress, right)
        mLeftValue = left
        mRightValue = right
        invalidate()
        mListener?.onRangeChanged(this, mLeftValue, mRightValue, false)
    }

    private fun textHeight(): Float {
        val fm = mTextPaint.fontMetrics
        // Ascent is negative, so this is the full positive line height.
        return fm.descent - fm.ascent
    }

    /** 滑块与刻度文字整体的高度 */
    private fun contentHeight(): Float {
        val tickHeight = if (mTickMarkTextArray.isEmpty()) 0f else mTickTextGap + textHeight()
        return mThumbRadius * 2 + tickHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is the content rounded up plus padding. Width defaults to 200dp plus padding.
        // Both yield to the parent's spec through resolveSize.
        val desiredHeight = Math.ceil(contentHeight().toDouble()).toInt() + paddingTop + paddingBottom
        val desiredWidth = ScreenUtil.dp2px(200) + paddingLeft + paddingRight
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    private val lineLeft: Float
        get() = paddingLeft + mThumbRadius

    private val lineRight: Float
        get() = width - paddingRight - mThumbRadius

    /** 滑块中心的纵坐标：滑块加刻度整体在内容区内垂直居中 */
    private val thumbCenterY: Float
        get() {
            val available = height - paddingTop - paddingBottom
            // Example: with 100px available, 60px of content and a radius of 30, the centre is at
            // paddingTop + 20 + 30.
            return paddingTop + (available - contentHeight()) / 2f + mThumbRadius
        }

    private fun valueToX(value: Float): Float {
        val range = maxProgress - minProgress
        if (range <= 0f) return lineLeft
        // Example: with range 0..100 and a line from 30 to 330, value 25 maps to 30 + 0.25 * 300 =
        // 105.
        return lineLeft + (value - minProgress) / range * (lineRight - lineLeft)
    }

    private fun xToValue(x: Float): Float {
        val lineWidth = lineRight - lineLeft
        if (lineWidth <= 0f) return minProgress
        // Touches beyond either end clamp to the bounds, so dragging past the line pins a thumb at
        // min or max.
        val percent = ((x - lineLeft) / lineWidth).coerceIn(0f, 1f)
        return minProgress + percent * (maxProgress - minProgress)
    }

    override fun onDraw(canvas: Canvas) {
        val cy = thumbCenterY
        val leftX = valueToX(mLeftValue)
        val rightX = valueToX(mRightValue)
        // 底线
        mLinePaint.color = mDefaultColor
        canvas.drawLine(lineLeft, cy, lineRight, cy, mLinePaint)
        // 选中区间
        mLinePaint.color = mProgressColor
        // Drawn after the base line so the highlight covers it.
        canvas.drawLine(leftX, cy, rightX, cy, mLinePaint)
        // 刻度文字
        if (mTickMarkTextArray.isNotEmpty()) {
            // The baseline sits one gap below the thumb's bottom edge. Subtracting the negative
            // ascent lowers it so the glyph tops start at that gap.
            val baseline = cy + mThumbRadius + mTickTextGap - mTextPaint.fontMetrics.ascent
            val count = mTickMarkTextArray.size
            for ((index, text) in mTickMarkTextArray.withIndex()) {
                val x = if (count == 1) {
                    (lineLeft + lineRight) / 2f
                } else {
                    // Example: three labels on a line from 30 to 330 are centred at 30, 180 and
                    // 330.
                    lineLeft + (lineRight - lineLeft) * index / (count - 1)
                }
                canvas.drawText(text, 0, text.length, x, baseline, mTextPaint)
            }
        }
        // Thumbs are drawn last so they cover the line ends; where they overlap, the right thumb
        // lies over the left.
        drawThumb(canvas, leftX, cy)
        drawThumb(canvas, rightX, cy)
    }

    // 白色圆心加主题色描边
    private fun drawThumb(canvas: Canvas, x: Float, cy: Float) {
        mThumbPaint.style = Paint.Style.FILL
        mThumbPaint.color = mThumbColor
        canvas.drawCircle(x, cy, mThumbRadius, mThumbPaint)
        mThumbPaint.style = Paint.Style.STROKE
        mThumbPaint.strokeWidth = mLineHeight / 2f
        mThumbPaint.color = mProgressColor
        // The ring is inset by half its stroke so its outer edge stays within the filled circle.
        canvas.drawCircle(x, cy, mThumbRadius - mThumbPaint.strokeWidth / 2f, mThumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val isLeft = pickThumb(event.x)
                mTrackingLeft = isLeft
                // 拖动期间不让外层滚动视图抢走事件
                parent?.requestDisallowInterceptTouchEvent(true)
                mListener?.onStartTrackingTouch(this, isLeft)
                moveThumb(isLeft, event.x)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // A move with no prior down on this view is consumed but changes nothing.
                mTrackingLeft?.let { moveThumb(it, event.x) }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // With no tracked thumb the down was never handled here, so the event is left
                // unconsumed.
                val isLeft = mTrackingLeft ?: return false
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    // Cancel keeps the last position; only a real lift applies the final x.
                    moveThumb(isLeft, event.x)
                }
                mTrackingLeft = null
                parent?.requestDisallowInterceptTouchEvent(false)
                mListener?.onStopTrackingTouch(this, isLeft)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 取离触点近的滑块；两滑块重合时，触点在右侧取右滑块，否则取左滑块
     */
    private fun pickThumb(x: Float): Boolean {
        val leftX = valueToX(mLeftValue)
        val rightX = valueToX(mRightValue)
        // Example: with both thumbs at x 100, a touch at 90 picks left and one at 110 picks right.
        // So a pair pinned at max can still be pulled back through the left thumb.
        if (leftX == rightX) return x <= leftX
        return Math.abs(x - leftX) <= Math.abs(x - rightX)
    }

    private fun moveThumb(isLeft: Boolean, x: Float) {
        val value = xToValue(x)
        if (isLeft) {
            // Each thumb stops at the other, so dragging one across leaves them coincident instead
            // of swapping.
            val left = value.coerceAtMost(mRightValue)
            // An unchanged value skips the redraw and the callback, so repeated moves at a clamp
            // point report nothing.
            if (left == mLeftValue) return
            mLeftValue = left
        } else {
            val right = value.coerceAtLeast(mLeftValue)
            if (right == mRightValue) return
            mRightValue = right
        }
        invalidate()
        mListener?.onRangeChanged(this, mLeftValue, mRightValue, true)
    }
}
