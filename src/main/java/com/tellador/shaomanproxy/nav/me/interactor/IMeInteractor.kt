package com.tellador.shaomanproxy.nav.me.interactor

import android.content.Context
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

/**
 * Network operations for the me screens. Each result, success or failure, comes back through the
 * given OnHttpFinishedListener.
 */
interface IMeInteractor {

    /**
     * 更新用户信息
     * @param user 更新的用户信息
     * @param listener 响应监听器
     */
    fun updateUserInfo(user: User, listener: OnHttpFinishedListener<in String>)

    /**
     * 上传头像
     * @param context 上下文
     * @param path 本地文件路径
     * @param listener 响应监听器
     */
    fun uploadAvatar(context: Context, path: String, listener: OnHttpFinishedListener<in String>)
}
