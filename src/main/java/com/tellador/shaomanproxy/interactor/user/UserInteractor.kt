/*
 * Updates fields of the current user's profile on the server. Each call is keyed by the user id
 * held in Res and sent through a new DataManager. The avatar and city updates report the value
 * that was sent to the listener instead of the server's payload, while the role update forwards
 * the payload itself.
 */
package com.tellador.shaomanproxy.interactor.user

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener

class UserInteractor : IUserInteractor {

    /**
     * 更新头像
     */
    override fun updateAvatar(avatar: String, listener: OnInteractorListener<String>) {
        val map = hashMapOf(
                "userId" to Res.user.userId,
                "userAvatar" to avatar
        )

        DataManager().userUpdateAvatar(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Any> {
            override fun onFinish(msg: String?, res: Any?) {
                // The avatar string passed in is reported whatever res holds.
                listener.onSuccess(msg = msg, res = avatar)
            }
        }))
    }

    /**
     * 更新用户最后使用身份
     */
    override fun updateLastRole(role: Int, listener: OnInteractorListener<Any>) {
        // The role is sent as its decimal string, so role 1 becomes "1".
        val map = hashMapOf(
                "userId" to Res.user.userId,
                "role" to "$role"
        )

        DataManager().userLastRole(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Any> {
            override fun onFinish(msg: String?, res: Any?) {
                listener.onSuccess(msg = msg, res = res)
            }
        }))
    }

    /**
     * 更新用户城市
     */
    override fun updateCity(listener: OnInteractorListener<String>) {
        // The city falls back to this literal unless the location map holds a non-null city other
        // than the literal excluded below.
        var city = "定位失败"
        if (Res.locationMap["city"] != null && Res.locationMap["city"] != "全国") {
            city = Res.locationMap["city"]!!
        }

        val map = hashMapOf(
                "userId" to Res.user.userId,
                "city" to city
        )

        DataManager().userUpdateCity(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Any> {
            override fun onFinish(msg: String?, res: Any?) {
                // The listener gets the city that was actually sent, fallback included.
                listener.onSuccess(msg = msg, res = city)
            }
        }))
    }
}
