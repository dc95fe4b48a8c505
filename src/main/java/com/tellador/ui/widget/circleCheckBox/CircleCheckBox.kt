/*
 * Custom view drawing a round checkbox: a filled circle with a white tick when checked, a stroked
 * ring otherwise. Every state change goes through the isChecked setter, which ignores repeats,
 * redraws and notifies the listener. Clicks, setChecked and onSelect all route there. onMeasure
 * defaults to 20dp square plus padding, and onDraw sizes everything from the smaller content side.
 */
package com.tellador.ui.widget.circleCheckBox

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R

/**
 * 圆形复选框：选中时画实心圆加白色对勾，未选中时画空心圆，点击切换
 */
class CircleCheckBox : View {

    interface OnCbCheckedChangeListener {
        fun onCheckedChange(isChecked: Boolean)
    }

    private var mListener: OnCbCheckedChangeListener? = null

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mTickPath = Path()

    private var mCheckedColor = 0
    private var mUncheckedColor = 0

    /**
     * 状态改变时重绘并通知监听，重复设置同一状态不回调
     */
    var isChecked: Boolean = false
        /**
         * Renamed for the JVM because the property's default setter would clash with the
         * setChecked(Boolean) function below.
         */
        @JvmName("setCheckedValue")
        set(value) {
            if (field == value) return
            field = value
            invalidate()
            // The listener fires for changes made in code as well as by clicks.
            mListener?.onCheckedChange(value)
        }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        mCheckedColor = ContextCompat.getColor(context, R.color.skyblue)
        mUncheckedColor = ContextCompat.getColor(context, R.color.gray_text)
        isClickable = true
        // Toggling through the property means clicks also notify the listener.
        setOnClickListener { isChecked = !isChecked }
    }

    fun setCheckedChangeListener(listener: OnCbCheckedChangeListener) {
        mListener = listener
    }

    fun setChecked(checked: Boolean) {
        isChecked = checked
    }

    /**
     * 选中或取消选中，与 setChecked 相同
     */
    fun onSelect(selected: Boolean) {
        isChecked = selected
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // wrap_content 时默认 20dp 见方
        val size = ScreenUtil.dp2px(20)
        setMeasuredDimension(
            resolveSize(size + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(size + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        if (contentWidth <= 0 || contentHeight <= 0) return
        val cx = paddingLeft + contentWidth / 2f
        val cy = paddingTop + contentHeight / 2f
        val stroke = 1.5f * resources.displayMetrics.density
        // Inset by half the stroke so the unchecked ring's outer edge stays within the content
        // box; the filled circle adds that half back to reach the edge. Example: 60px of content
        // at density 2 gives stroke 3, ring radius 28.5 and filled radius 30.
        val radius = Math.min(contentWidth, contentHeight) / 2f - stroke / 2f
        mPaint.strokeWidth = stroke
        if (isChecked) {
            mPaint.style = Paint.Style.FILL
            mPaint.color = mCheckedColor
            canvas.drawCircle(cx, cy, radius + stroke / 2f, mPaint)
            // 对勾：左中 -> 下中 -> 右上
            mTickPath.reset()
            // Tick points are fractions of the radius, so the tick scales with the view.
            mTickPath.moveTo(cx - radius * 0.45f, cy)
            mTickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f)
            mTickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.3f)
            mPaint.style = Paint.Style.STROKE
            mPaint.strokeCap = Paint.Cap.ROUND
            mPaint.strokeJoin = Paint.Join.ROUND
            mPaint.color = ContextCompat.getColor(context, R.color.white)
            canvas.drawPath(mTickPath, mPaint)
        } else {
            mPaint.style = Paint.Style.STROKE
            mPaint.color = mUncheckedColor
            canvas.drawCircle(cx, cy, radius, mPaint)
        }
    }
}
