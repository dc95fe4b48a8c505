/*
 * Keeps a process-wide stack of activities that callers push as they are created. It can finish
 * the top activity, one instance, every instance of a class, or all of them. appExit then goes
 * further and kills the process.
 */
package com.tellador.shaomanproxy.common

import android.app.Activity
import android.os.Process
import java.util.Stack

/**
 * AppManager
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
object AppManager {
    /**
     * The most recently added activity sits at the end of the stack, which is where
     * currentActivity reads it.
     */
    private val activityStack = Stack<Activity>()

    /**
     * 保存activity到堆栈中
     */
    fun addActivity(activity: Activity) {
        activityStack.push(activity)
    }

    /**
     * 获取当前活动的activity
     */
    fun currentActivity(): Activity? {
        return if (!activityStack.isEmpty()) activityStack.lastElement() else null
    }
    /**
     * finish当前活动的activity
     */

    fun finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement())
        }
    }

    /**
     * 结束指定的Activity
     */
    fun finishActivity(activity: Activity?) {
        // Does nothing on an empty stack or a null activity. Otherwise it both finishes the
        // activity and drops it from the stack.
        if (!activityStack.isEmpty() && activity != null) {
            activity.finish()
            activityStack.remove(activity)
        }
    }

    /**
     * 结束一个类型的activity
     */
    fun finishActivity(cls: Class<*>) {
        // Matches are gathered first because finishActivity removes entries, and removing during
        // the for-loop over the stack would throw ConcurrentModificationException. The class match
        // is exact, so subclasses are not finished.
        val collection = ArrayList<Activity>()
        for (activity in activityStack) {
            if (activity.javaClass == cls) {
                collection.add(activity)
            }
        }
        for (activity in collection) {
            finishActivity(activity)
        }
    }

    /**
     * 结束当前应用的所有activity
     * */
    fun finishAllActivity() {
        // Entries are only finished inside the loop and are cleared afterwards, so indices stay
        // valid while iterating.
        for (i in activityStack.indices) {
            if (activityStack[i] != null) {
                activityStack[i].finish()
            }
        }
        activityStack.clear()
    }

    /**
     * 退出应用程序
     */
    fun appExit() {
        try {
            finishAllActivity()
            Process.killProcess(Process.myPid())
            System.exit(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun printActivityStack() {
        println(activityStack.toString())
    }
}
