/*
 * Implements the service contract by turning its arguments into a string-keyed map, sending it
 * through a new DataManager and passing the reply to the listener. Only the list call adds the
 * current user's id from Res; the count call sends just the category.
 */
package com.tellador.shaomanproxy.interactor.service

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener

class ServiceInteractor : IServiceInteractor {

    override fun getServiceList(category: String, city: Int, vip: Int, cert: Int, score: Int, count: Int, page: Int, listener: OnInteractorListener<List<User>>) {
        // Integer filters are sent as decimal strings, so city 3 and page 2 become "3" and "2".
        // The page size is always sent as "20", separately from count.
        val map = hashMapOf(
                "userId" to Res.user.userId,
                "category" to category,
                "city" to "$city",
                "vip" to "$vip",
                "cert" to "$cert",
                "score" to "$score",
                "count" to "$count",
                "page" to "$page",
                "limit" to "20"
        )

        DataManager().userServiceList(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<List<User>> {
            override fun onFinish(msg: String?, res: List<User>?) {
                listener.onSuccess(msg = msg, res = res)
            }
        }))
    }

    override fun getServiceCount(category: String, listener: OnInteractorListener<Int>) {
        val map = hashMapOf("category" to category)

        // The reply is a map, and only its serviceCount entry is passed on; HashMap lookup gives
        // null when that key is absent.
        DataManager().userCategoryServiceCount(map).subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<HashMap<String, Int>> {
            override fun onFinish(msg: String?, res: HashMap<String, Int>?) {
                listener.onSuccess(msg = msg, res = res!!["serviceCount"])
            }
        }))
    }
}
