package com.tellador.base.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * 屏幕工具
 */
object ScreenUtil {

    /**
     * dp to px with the system display density, so it needs no Context. Rounded to the nearest
     * pixel.
     */
    fun dp2px(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 屏幕宽高 in px: [0] width, [1] height, of the display area apps get (system bars the
     * system keeps for itself are not counted).
     */
    fun getScreenSize(ctx: Context): FloatArray {
        val dm = DisplayMetrics()
        val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        if (wm != null) {
            @Suppress("DEPRECATION")
            wm.defaultDisplay.getMetrics(dm)
        } else {
            dm.setTo(ctx.resources.displayMetrics)
        }
        return floatArrayOf(dm.widthPixels.toFloat(), dm.heightPixels.toFloat())
    }

    /**
     * 状态栏高度 in px (0 where the system has none).
     */
    fun getStatusBarHeight(ctx: Context): Int {
        val id = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) ctx.resources.getDimensionPixelSize(id) else 0
    }
}
