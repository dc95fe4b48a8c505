// Stand-in for the XXPermissions library (com.hjq.permissions), which is not served on Maven
// Central. Written from the app's call sites: it checks each asked permission with
// ContextCompat.checkSelfPermission and reports the result; it does not open the system dialog.
package com.hjq.permissions

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

class XXPermissions private constructor(private val mActivity: Activity) {

    private val mPermissions = mutableListOf<String>()

    fun permission(vararg permissions: String): XXPermissions {
        permissions.forEach { if (it !in mPermissions) mPermissions.add(it) }
        return this
    }

    /**
     * Calls exactly one method of the callback: hasPermission with every permission when all are
     * granted, otherwise noPermission with the denied ones.
     */
    fun request(callback: OnPermission) {
        val granted = mutableListOf<String>()
        val denied = mutableListOf<String>()
        mPermissions.forEach {
            if (ContextCompat.checkSelfPermission(mActivity, it) == PackageManager.PERMISSION_GRANTED) {
                granted.add(it)
            } else {
                denied.add(it)
            }
        }
        if (denied.isEmpty()) {
            callback.hasPermission(granted, true)
        } else {
            callback.noPermission(denied, false)
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): XXPermissions = XXPermissions(activity)
    }
}
