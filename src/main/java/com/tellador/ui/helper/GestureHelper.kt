/*
 * Wraps a GestureDetector so a caller can forward raw touch events and get single-click or
 * double-click callbacks. A double tap fires only OnDoubleClick, since a single tap is reported
 * only after the double-tap timeout passes.
 */
package com.tellador.ui.helper

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * 区分单击与双击：把触摸事件交给 onTouchEvent，结果通过 OnClickListener 回调
 */
class GestureHelper(context: Context) {

    interface OnClickListener {
        fun OnClick()
        fun OnDoubleClick()
    }

    private var mListener: OnClickListener? = null

    private val mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // 必须接收按下事件，后续的抬起、第二次点击才会交给检测器
        override fun onDown(e: MotionEvent): Boolean = true

        // 超过双击间隔仍未出现第二次点击，才算单击
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            mListener?.OnClick()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            mListener?.OnDoubleClick()
            return true
        }
    })

    fun setOnClickListener(listener: OnClickListener) {
        mListener = listener
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        return mGestureDetector.onTouchEvent(event)
    }
}
