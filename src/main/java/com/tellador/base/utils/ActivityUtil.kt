package com.tellador.base.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import com.tellador.base.common.AppManager

/**
 * 判断某个界面是否位于最上层
 */
object ActivityUtil {

    /**
     * True when the activity on top of this app's task is of class cls (exactly that class).
     */
    fun isTopWindowActivity(ctx: Context, cls: Class<*>): Boolean {
        val top = topActivity(ctx)
        if (top != null) {
            return top.className == cls.name
        }
        // No task information: fall back to the activity stack kept by BaseActivity.
        return AppManager.currentActivity()?.javaClass == cls
    }

    /**
     * True when this very activity is on top, for example not covered by an image browser it
     * opened.
     */
    fun isTopWindowActivity(a: Activity): Boolean {
        val top = topActivity(a)
        if (top != null) {
            return top.className == a.javaClass.name
        }
        return AppManager.currentActivity() === a
    }

    /**
     * Since API 21 getRunningTasks only reports the caller's own tasks, which is all that is
     * needed here. Null when the system gives no task.
     */
    @Suppress("DEPRECATION")
    private fun topActivity(ctx: Context): ComponentName? {
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return null
        return try {
            am.getRunningTasks(1)?.firstOrNull()?.topActivity
        } catch (e: SecurityException) {
            null
        }
    }
}
