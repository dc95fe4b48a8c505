/*
 * EditText that keeps vertical drags for itself inside scrolling parents. On each touch event it
 * checks whether its own content can still scroll up or down. If so, it asks the parent chain not
 * to intercept during down and move, and withdraws that request on up or cancel. When the text
 * fits, the parent receives drags as usual.
 */
package com.tellador.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 可在滚动容器内自行上下滚动的多行输入框：内容超出高度时，拖动交给输入框本身，
 * 不被外层的 ScrollView / NestedScrollView 抢走
 */
class AutoEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 上下任一方向还能滚动时才拦住父容器
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE ->
                    parent?.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(event)
    }
}
