/*
 * Declares the serving-stage order actions, finishing and cancelling, plus a lookup of a
 * provider's profile. Each answers through a listener.
 */
package com.tellador.shaomanproxy.zhaoren.interactor.serving

import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

interface IZhaorenServingInteractor {
    fun finish(orderId: String, listener: OnHttpFinishedListener<in String>)
    fun cancel(orderId: String, listener: OnHttpFinishedListener<in String>)
    fun getServiceInfo(servingId: String, listener: OnHttpFinishedListener<in User>)
}
