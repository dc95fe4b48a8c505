/*
 * Dialog base that hides the soft keyboard when a touch lands outside the focused EditText. On
 * ACTION_DOWN it checks the current focus against the touch point and, if outside, asks
 * InputMethodManager to hide input for that view's window.
 */
package com.tellador.shaomanproxy.common

import android.app.Dialog
import android.content.Context
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

open class BaseDialog(context: Context, themeResId: Int) : Dialog(context,themeResId) {
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only the press (ACTION_DOWN) is checked. Moves and releases pass straight to the
                // superclass.
                val v = currentFocus
                if (isShouldHideKeyboard(v, event)) {
                    hideKeyboard(currentFocus.windowToken)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v     软件盘启动时显示的内容View
     * @param event 事件
     * @return boolean
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            // Bounds are strict, so a touch exactly on an edge counts as outside. For example, an
            // EditText at (100,200) sized 300x80 spans x 100..400 and y 200..280, so a touch at
            // (50,250) hides the keyboard.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // Non-EditText focus, or no focus at all, never hides the keyboard.
        return false
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token EditText binder
     */
    private fun hideKeyboard(token: IBinder?) {
        // A null window token skips the hide.
        token?.let {
            val im = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
