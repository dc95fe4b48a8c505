/*
 * Starts JPush and binds the push alias to the current user's id, or clears the alias on logout.
 */
package com.tellador.shaomanproxy.helper

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.tellador.base.common.Res

object JPushHelper {
    /**
     * Incremented before every setAlias call, so each request gets a new sequence number; the
     * first init sends 2.
     */
    private var mSequence = 1

    fun init(context : Context) {
        JPushInterface.setDebugMode(true) 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(context)     		// 初始化 JPush
        ++mSequence
        JPushInterface.setAlias(context, mSequence, Res.userInfo.id.toString())
    }

    fun destroy(context : Context) {
        ++mSequence
        JPushInterface.setAlias(context, mSequence, null)
    }
}
