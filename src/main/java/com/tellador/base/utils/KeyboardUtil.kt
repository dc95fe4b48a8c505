package com.tellador.base.utils

import android.widget.EditText
import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.tellador.base.common.AppManager

/**
 * 软键盘工具
 */
object KeyboardUtil {

    /**
     * 隐藏软键盘 of the current activity (AppManager's top); nothing happens without one.
     */
    fun hideSoftInputFromWindow() {
        val activity = AppManager.currentActivity() ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 显示软键盘 for the given field, which takes the focus.
     */
    fun showSoftInputFromWindow(a: Activity, et: EditText) {
        et.isFocusable = true
        et.isFocusableInTouchMode = true
        et.requestFocus()
        val imm = a.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        imm.showSoftInput(et, 0)
    }
}
