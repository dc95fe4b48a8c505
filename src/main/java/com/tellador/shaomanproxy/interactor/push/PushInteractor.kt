/*
 * Implements the push contract by putting the current user's id from the shared Res holder, plus a
 * business id for reads, into a map sent through a new DataManager request. Each response's
 * message and payload go to the caller's listener through an HttpRxSubscriber callback.
 */
package com.tellador.shaomanproxy.interactor.push

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.Order
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener

class PushInteractor : IPushInteractor {

    override fun newQuoteList(listener: OnInteractorListener<List<Order>>) {
        // The user id is read from the shared Res holder each time this is called, not stored in
        // the interactor.
        val map = hashMapOf("userId" to Res.user.userId)

        DataManager().pushNewQuoteList(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<List<Order>> {
            override fun onFinish(msg: String?, res: List<Order>?) {
                listener.onSuccess(msg = msg, res = res)
            }
        }))
    }

    override fun read(bizId: String, listener: OnInteractorListener<Any>) {
        val map = hashMapOf(
                "bizId" to bizId,
                "userId" to Res.user.userId
        )

        DataManager().pushRead(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Any> {
            override fun onFinish(msg: String?, res: Any?) {
                listener.onSuccess(msg = msg, res = res)
            }
        }))
    }
}
