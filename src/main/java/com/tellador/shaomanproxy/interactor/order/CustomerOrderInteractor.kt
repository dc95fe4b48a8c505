/*
 * Turns customer-side order actions into form maps and sends each through a new DataManager
 * request. Each callback forwards the server's message and result unchanged to the caller's
 * listener, so any interpretation of success or failure is left to that listener. Every value in a
 * request map is a String, which is why numbers and nested data are converted before sending.
 */
package com.tellador.shaomanproxy.interactor.order

import com.google.gson.Gson
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.Order
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.util.MapUtils

class CustomerOrderInteractor : ICustomerOrderInteractor {
    override fun cancel(orderId: String, listener: OnInteractorListener<Any>) {
        val map = HashMap<String, String>()
        map["orderId"] = orderId
        DataManager().orderCancel(map).subscribe(HttpRxSubscriber(object :HttpRxSubscriber.OnHttpRxSubscriber<Any>{
            override fun onFinish(msg: String?, res: Any?) {
                listener.onSuccess(msg, res)
            }
        }))
    }

    override fun offer(orderId: String, servingId: String, quoteNo: Int, listener: OnInteractorListener<Any>) {
        val map = HashMap<String, String>()
        map["orderId"] = orderId
        map["servingId"] = servingId
        // The Int is sent as its decimal text, so 3 becomes "3".
        map["quoteNo"] = quoteNo.toString()

        DataManager().orderOffer(map).subscribe(HttpRxSubscriber(object :HttpRxSubscriber.OnHttpRxSubscriber<Any>{
            override fun onFinish(msg: String?, res: Any?) {
                listener.onSuccess(msg, res)
            }
        }))
    }

    override fun finish(orderId: String, listener: OnInteractorListener<Any>) {
        val map = HashMap<String, String>()
        map["orderId"] = orderId
        DataManager().orderFinish(map).subscribe(HttpRxSubscriber(object :HttpRxSubscriber.OnHttpRxSubscriber<Any>{
            override fun onFinish(msg: String?, res: Any?) {
                listener.onSuccess(msg, res)
            }
        }))
    }

    override fun submit(order: Order, listener: OnInteractorListener<Any>) {
        // The order's properties become request fields; the map must be mutable, because the next
        // two lines change it.
        val map = MapUtils.beanToMap(order)
        // This is set after conversion, so it overrides any orderCustomerId already held by the
        // order with the id of the logged-in user.
        map["orderCustomerId"] = Res.user.userId
        // Removing the serving entry means that property is not sent with the submitted order.
        map.remove("serving")
        // with only scopes the new DataManager so orderSubmit can be called on it; the behaviour
        // matches the other methods.
        with(DataManager()){
            orderSubmit(map).subscribe(HttpRxSubscriber(object :HttpRxSubscriber.OnHttpRxSubscriber<Any>{
                override fun onFinish(msg: String?, res: Any?) {
                    listener.onSuccess(msg,res)
                }
            }))
        }
    }

    override fun detail(orderId: String, listener: OnInteractorListener<MultiOrder>) {
        val map = HashMap<String, String>()
        map["orderId"] = orderId
        DataManager().orderCustomerOrder(map).subscribe(HttpRxSubscriber(object :HttpRxSubscriber.OnHttpRxSubscriber<MultiOrder>{
            override fun onFinish(msg: String?, res: MultiOrder?) {
                listener.onSuccess(msg,res)
            }
        }))
    }

    override fun evaluate(servingId: String, rating: Float, content: HashMap<String, String>, listener: OnInteractorListener<Any>) {
        val map = HashMap<String, String>()
        // The tag map is sent as one JSON string field rather than as separate fields. For
        // example, {"a" to "b"} becomes {"a":"b"}.
        map["content"] = Gson().toJson(content)
        // The Float is sent as text using Kotlin's toString, so 4.5f becomes "4.5" and 4f becomes
        // "4.0".
        map["rating"] = rating.toString()
        map["servingId"] = servingId
        DataManager().evaluateInsert(map).subscribe(HttpRxSubscriber(object :HttpRxSubscriber.OnHttpRxSubscriber<Any>{
            override fun onFinish(msg: String?, res: Any?) {
                listener.onSuccess(msg,res)
            }
        }))
    }
}
