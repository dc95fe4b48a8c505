/*
 * Posts a VIP join for the current user and, on response, stores the returned vipId and a timeout
 * on Res.user, then gives the vipId to the listener.
 */
package com.tellador.shaomanproxy.interactor.vip

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.base.utils.DateUtil

/**
 * vip相关操作
 */
class VipInteractor : IVipInteractor {
    override fun join(price: Double, time: Int, listener: OnInteractorListener<in String>) {
        // userId comes from the shared Res.user; the numbers are sent as strings.
        val map = hashMapOf("userId" to Res.user.userId, "price" to price.toString(),
                "time" to time.toString())
        DataManager().vipJoin(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<HashMap<String,String>> {
                    override fun onFinish(msg: String?, res: HashMap<String, String>?) {
                        // Needs a response map holding vipId, and updates the user state before
                        // the listener is told; example: time 3 sets the timeout 7776000 seconds
                        // from now.
                        Res.user.userVipId = res!!["vipId"]!!
                        // time 以月为单位，每月按 30 天的秒数计算
                        Res.user.userVip.vipTimeoutAt = DateUtil.nowTimeStamp() + time * 2592000
                        listener.onSuccess(msg, res["vipId"]!!)
                    }
                }))
    }

}
