/*
 * Gives the rest of the app a static handle to the running Application. It reflectively asks the
 * framework's current ActivityThread for it once, when the object is first used.
 */
package com.tellador.base.common

import android.annotation.SuppressLint
import android.app.Application
import java.lang.reflect.Method

@SuppressLint("StaticFieldLeak")
object AppContext {
    private val mActivityThread = getActivityThread()
    /**
     * If getActivityThread returned null, the !! throws while the object initialises, so get()
     * never becomes reachable.
     */
    private val currentApplication: Application =
        mActivityThread!!.javaClass.getMethod("getApplication").invoke(mActivityThread) as Application

    fun get(): Application = currentApplication

    @SuppressLint("PrivateApi")
    private fun getActivityThread(): Any? {
        var activityThread: Any? = null
        try {
            val activityThreadClass: Class<*> = Class.forName("android.app.ActivityThread")
            val m: Method = activityThreadClass.getMethod("currentActivityThread")
            m.setAccessible(true)
            // The method is static, so the receiver is null; any failure is printed and null is
            // returned.
            activityThread = m.invoke(null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return activityThread
    }
}
