/*
 * Keeps a stack of activities that callers push and remove as activities come and go. Other code
 * can then reach the top activity, finish one activity or all of them, or end the process. The
 * last element pushed counts as the current activity.
 */
package com.tellador.base.common

import android.app.Activity
import android.os.Process
import java.util.Stack

object AppManager {

    private val activityStack: Stack<Activity> = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.push(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun currentActivity(): Activity? {
        return if (activityStack.isNotEmpty()) {
            activityStack.lastElement()
        } else null
    }

    fun finishActivity() {
        if (activityStack.isNotEmpty()) {
            finishActivity(activityStack.lastElement())
        }
    }

    /**
     * Does nothing when the stack is empty or the activity is null.
     */
    private fun finishActivity(activity: Activity?) {
        if (activityStack.isNotEmpty()) {
            if (activity != null) {
                activity.finish()
                activityStack.remove(activity)
            }
        }
    }

    fun finishActivity(cls: Class<*>) {
        // Filtering first builds a separate list, so removals during finishing don't change the
        // collection being walked. The match is on the exact class, not subclasses.
        activityStack.filter { it::class.java == cls }.forEach {
            finishActivity(it)
        }
    }

    fun finishAllActivity() {
        activityStack.forEach {
            it.finish()
        }
        // The stack is cleared once after the loop instead of being removed from inside it, so the
        // iteration isn't disturbed.
        activityStack.clear()
    }

    fun appExit() {
        try {
            finishAllActivity()
            // Every tracked activity is finished before the process is killed, and System.exit
            // follows as a second way out.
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
