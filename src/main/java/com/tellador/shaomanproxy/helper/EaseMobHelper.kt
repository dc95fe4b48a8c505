/*
 * Sets up the Hyphenate chat SDK and its EaseUI layer, and logs the current user in or out. init
 * must run before login or destroy. UserProfileProvider feeds EaseUI the nicknames and avatars
 * kept by EaseUserDataManager.
 */
package com.tellador.shaomanproxy.helper

import android.content.Context
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.hyphenate.easeui.EaseUI
import com.hyphenate.easeui.domain.EaseUser
import com.tellador.base.common.Res
import com.tellador.base.data.EaseUserDataManager

object EaseMobHelper {
    fun init(context: Context){
        //初始化环信
        EMClient.getInstance().init(context, EMOptions())
        EMClient.getInstance().setDebugMode(true)
        EaseUI.getInstance().init(context, EMOptions())
        // Installs the provider below, so EaseUI looks up display data through
        // EaseUserDataManager.
        EaseUI.getInstance().userProfileProvider = UserProfileProvider()
    }

    fun destroy(){
        try {
            // A NullPointerException from logout is only printed, so destroy does not throw for
            // that case.
            EMClient.getInstance().logout(true)
        }
        catch (e : NullPointerException) {
            e.printStackTrace()
        }
    }

    fun login(){
        // Skips the login when already connected. The current user's id string is sent as both the
        // user name and the password.
        if (!EMClient.getInstance().isConnected) {
            EMClient.getInstance().login(Res.userInfo.id.toString(),
                    Res.userInfo.id.toString(), object : EMCallBack {
                override fun onSuccess() {

                }

                override fun onError(p0: Int, p1: String?) {

                }

                override fun onProgress(p0: Int, p1: String?) {

                }

            })
        }
    }

    private class UserProfileProvider : EaseUI.EaseUserProfileProvider {
        /**
         * Returns null for a null id or an id EaseUserDataManager does not know. Otherwise it
         * returns a new EaseUser for that id with the stored nickname and avatar.
         */
        override fun getUser(that: String?): EaseUser? =
            that?.let{
                EaseUserDataManager.getEaseUser(it)?.let {oldUser ->
                    EaseUser(that).apply {
                        nickname = oldUser.nickname
                        avatar = oldUser.avatar
                    }
                }
            }
    }

}
