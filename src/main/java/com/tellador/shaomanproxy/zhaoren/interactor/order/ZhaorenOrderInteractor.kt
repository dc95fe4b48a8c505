/*
 * Fetches one page of the current user's orders with a given status. It builds a map of string
 * parameters, calls DataManager().orderCustomerList and relays either the list or the error to the
 * listener through an HttpRxSubscriber.
 */
package com.tellador.shaomanproxy.zhaoren.interactor.order

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

class ZhaorenOrderInteractor: IZhaorenOrderInteractor {

    override fun findItems(page: Int, status: Int, listener: OnHttpFinishedListener<in List<MultiOrder>>) {
        // Every value is sent as a string. The customer id comes from Res.user.userId, and limit
        // asks for at most 10 orders per page, so page 3 with status 1 sends "3" and "1".
        val map = hashMapOf(
                "customerId" to Res.user.userId,
                "status" to status.toString(),
                "page" to page.toString(),
                "limit" to "10"
        )
        DataManager().orderCustomerList(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<List<MultiOrder>>{
                    override fun onFinish(msg: String?, res: List<MultiOrder>?) {
                        listener.onSuccess(res!!)
                    }

                    // The throwable is passed to the listener's onFailed unchanged.
                    override fun onFailed(e: Throwable) = listener.onFailed(e)
                }))
    }

}
