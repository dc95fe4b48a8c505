/*
 * Fetches a category's quote history by sending a request map to DataManager, then hands the
 * returned Quote array to the caller's listener.
 */
package com.tellador.shaomanproxy.weiren.interactor.order

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.Quote
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

class WeirenOrderInteractor : IWeirenOrderInteractor {
    override fun quoteHistory(category: String, listener: OnHttpFinishedListener<Array<Quote>>) {
        val map = HashMap<String, String>().apply {
            // userId comes from Res.user at each call, not from the caller.
            put("userId", Res.user.userId)
            put("category", category)
        }
        DataManager().quoteHistoryGet(map)
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<Array<Quote>> {
                    override fun onFinish(msg: String?, res: Array<Quote>?) {
                        listener.onSuccess(res!!)
                    }
                }))
    }
}
