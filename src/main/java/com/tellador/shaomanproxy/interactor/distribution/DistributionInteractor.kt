/*
 * Wraps the distribution requests for the current user. Each method puts the user id from Res.user
 * into a string map and hands it to a new DataManager endpoint call. It then subscribes an
 * HttpRxSubscriber whose onFinish passes the message and the possibly null result straight to the
 * caller's listener. No state is kept between calls, so the methods can be called in any order.
 */
package com.tellador.shaomanproxy.interactor.distribution

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.Distribution
import com.tellador.shaomanproxy.entity.multi.Distributions
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener

class DistributionInteractor : IDistributionInteractor {

    /**
     * Sends the current user id as "uid" along with the given pid. Only onFinish is overridden, so
     * onSuccess is the only listener callback this method invokes.
     */
    override fun add(pid: String, listener: OnInteractorListener<Any>) {
        val map = hashMapOf<String, String>("uid" to Res.user.userId, "pid" to pid)
        DataManager()
                .distributionAdd(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Any> {
                    override fun onFinish(msg: String?, res: Any?) {
                        listener.onSuccess(msg, res)
                    }
                }))
    }

    override fun info(listener: OnInteractorListener<Distributions>) {
        val map = hashMapOf<String, String>("uid" to Res.user.userId)
        DataManager()
                .distributionInfo(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Distributions> {
                    override fun onFinish(msg: String?, res: Distributions?) {
                        listener.onSuccess(msg, res)
                    }
                }))
    }

    override fun list(page: Int, listener: OnInteractorListener<List<Distribution>>) {
        val map = hashMapOf<String, String>("uid" to Res.user.userId)
        DataManager()
                .distributionList(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<List<Distribution>> {
                    override fun onFinish(msg: String?, res: List<Distribution>?) {
                        listener.onSuccess(msg, res)
                    }
                }))
    }
}
