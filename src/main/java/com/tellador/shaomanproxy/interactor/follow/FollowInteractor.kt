/*
 * Wraps the follow requests. Each method builds a string map, starts a DataManager call and adapts
 * the HttpRxSubscriber callbacks onto the caller's OnInteractorListener. followService yields the
 * follow id that unFollow takes back, and getServiceList requests one page of services for the
 * current user.
 */
package com.tellador.shaomanproxy.interactor.follow

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.interactor.OnInteractorListener

class FollowInteractor : IFollowInteractor {

    override fun getServiceList(page: Int, listener: OnInteractorListener<List<User>>) {
        // The page number and the fixed limit of 20 are sent as strings, so page 3 goes out as
        // "page" to "3".
        val map = hashMapOf<String, String>("userId" to Res.user.userId,
                "page" to page.toString(),
                "limit" to "20")
        DataManager()
                .followServiceList(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<List<User>> {
                    override fun onFinish(msg: String?, res: List<User>?) {
                        listener.onSuccess(msg, res)
                    }
                }))
    }

    override fun followService(serviceId: String, listener: OnInteractorListener<String>) {
        val map = hashMapOf<String, String>("customerId" to Res.user.userId,
                "serviceId" to serviceId)
        DataManager()
                .followFollowService(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<HashMap<String, String>> {
                    override fun onFinish(msg: String?, res: HashMap<String, String>?) {
                        // Only the "followId" entry of the response map reaches the listener; a
                        // null response makes the !! throw inside this callback.
                        listener.onSuccess(msg, res!!["followId"])
                    }

                    // Failures reach the listener's onFailed here and in unFollow, while
                    // getServiceList overrides only onFinish.
                    override fun onFailed(e: Throwable) = listener.onFailed(e)
                }))
    }

    override fun unFollow(followId: String, listener: OnInteractorListener<Any>) {
        val map = hashMapOf<String, String>("followId" to followId)
        DataManager()
                .followUnFollow(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Any> {
                    override fun onFinish(msg: String?, res: Any?) {
                        listener.onSuccess(msg, res)
                    }

                    override fun onFailed(e: Throwable) = listener.onFailed(e)
                }))
    }
}
