package com.tellador.base.utils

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
}
