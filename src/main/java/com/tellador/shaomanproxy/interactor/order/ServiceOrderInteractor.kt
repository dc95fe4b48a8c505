/*
 * Sends service-provider order requests through a new DataManager for each call and hands the
 * server's message and result unchanged to the listener. The list calls identify the provider by
 * the logged-in user's id from Res.user, so that user must be set before they are called. cancel
 * and finish instead rely only on the serving id they are given.
 */
package com.tellador.shaomanproxy.interactor.order

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener

class ServiceOrderInteractor : IServiceOrderInteractor {
    override fun list(page: Int, status: Int, listener: OnInteractorListener<List<MultiOrder>>) {
        val map = HashMap<String, String>()
        // The current user's id is sent as serviceId, so the list covers only this provider's
        // serving orders.
        map["serviceId"] = Res.user.userId
        map["status"] = status.toString()
        // Page and status are sent as decimal text. For example, page 2 with status 1 sends
        // page="2" and status="1".
        map["page"] = page.toString()
        // Ten items per page is fixed here and cannot be changed through the interface.
        map["limit"] = "10"
        with(DataManager()) {
            servingOrderList(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<List<MultiOrder>> {
                // res may be null; it is forwarded as is, so the listener must handle a null list.
                override fun onFinish(msg: String?, res: List<MultiOrder>?) {
                    listener.onSuccess(msg, res)
                }
            }))
        }
    }

    override fun cancel(servingId: String, listener: OnInteractorListener<Any>) {
        val map = HashMap<String, String>()
        map["servingId"] = servingId
        DataManager().servingCancel(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Any> {
            override fun onFinish(msg: String?, res: Any?) {
                listener.onSuccess(msg, res)
            }
        }))
    }

    override fun finish(servingId: String, listener: OnInteractorListener<Any>) {
        val map = HashMap<String, String>()
        map["servingId"] = servingId
        DataManager().servingFinish(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Any> {
            override fun onFinish(msg: String?, res: Any?) {
                listener.onSuccess(msg, res)
            }
        }))
    }

    override fun assignList(listener: OnInteractorListener<List<MultiOrder>>) {
        val map = HashMap<String, String>()
        // This request sends only the provider id, so it has no paging; the whole list comes back
        // in one response.
        map["serviceId"] = Res.user.userId
        DataManager().orderAssignList(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<List<MultiOrder>> {
                    override fun onFinish(msg: String?, res: List<MultiOrder>?) {
                        listener.onSuccess(msg, res)
                    }

                }))
    }
}
