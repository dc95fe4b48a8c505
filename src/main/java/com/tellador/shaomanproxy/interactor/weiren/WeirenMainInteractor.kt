/*
 * Loads one page of orders the current user can serve, mapping the UI's Chinese city and
 * quote-status labels to the numeric codes the request uses and forwarding the parsed list or the
 * error to the listener.
 */
package com.tellador.shaomanproxy.interactor.weiren

import android.content.Context
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

class WeirenMainInteractor : IWeirenMainInteractor {

    override fun findItems(context: Context, page: Int, category: String, city: String, quoteStatus: String,
                           listener: OnHttpFinishedListener<in List<MultiOrder>>) {
        // Only 同城 maps to 1; any other label, including an unexpected one, becomes 2.
        val englishCity = if (city == "同城") "1" else "2"
        // Only 未报价 maps to 0; 已报价 and anything else map to 1.
        val englishQuoteStatus = if (quoteStatus == "未报价") "0" else "1"
        // The current user is sent as serviceId, and the page size is fixed at 10.
        val map = hashMapOf("serviceId" to Res.user.userId,
                "category" to category,
                "city" to englishCity,
                "quoteStatus" to englishQuoteStatus,
                "page" to page.toString(),
                "limit" to "10"
        )
        DataManager().orderServiceableList(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<List<MultiOrder>> {
                    override fun onFinish(msg: String?, res: List<MultiOrder>?) {
                        listener.onSuccess(res!!)
                    }

                    // Errors pass straight to the listener.
                    override fun onFailed(e: Throwable) = listener.onFailed(e)
                }))

    }

    override fun star(orderId: String, listener: OnHttpFinishedListener<in String>) {

    }

    override fun unstar(servingStarId: String, listener: OnHttpFinishedListener<in String>) {

    }

    override fun findServingCount(listener: OnHttpFinishedListener<in Int>) {

    }
}
