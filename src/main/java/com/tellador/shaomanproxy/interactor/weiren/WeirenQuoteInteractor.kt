/*
 * Submits a quote for an order: an empty servingId posts a new Serving for the current user,
 * otherwise the new quote JSON is posted against that serving. Either way the response's servingId
 * goes to onSuccess.
 */
package com.tellador.shaomanproxy.interactor.weiren

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.entity.Serving
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.util.MapUtils
import rx.Observer

class WeirenQuoteInteractor : IWeirenQuoteInteractor {
    override fun quote(orderId: String, servingId: String, quoteJson: String, listener: OnHttpFinishedListener<in String>) {
        // On a non-null String this is just an empty check.
        if (servingId.isNullOrEmpty()) {
            val serving = Serving()
            serving.servingOrderId = orderId
            serving.servingServiceId = Res.user.userId
            serving.servingQuote = quoteJson
            // Only the order, current user and quote fields are set before conversion to a request
            // map.
            val map = MapUtils.beanToMap(serving)
            DataManager().servingQuote(map)
                    .subscribe(object : Observer<BaseEntity<HashMap<String, String>>> {
                        override fun onError(e: Throwable) {
                            listener.onFailed(e)
                        }

                        override fun onNext(t: BaseEntity<HashMap<String, String>>) {
                            // Throwing inside onNext makes RxJava's safe subscriber route the
                            // exception to onError, so listener.onFailed receives it.
                            if (t.code != 0)
                                throw RuntimeException("quoteerror")
                            listener.onSuccess(t.data!!["servingId"]!!)
                        }

                        override fun onCompleted() {
                        }
                    })
        } else {
            // Only servingId and quote are sent.
            val map = hashMapOf("servingId" to servingId, "quote" to quoteJson)
            DataManager().servingReQuote(map)
                    .subscribe(object : Observer<BaseEntity<HashMap<String, String>>> {
                        override fun onError(e: Throwable) {
                            listener.onFailed(e)
                        }

                        override fun onNext(t: BaseEntity<HashMap<String, String>>) {
                            // As in the first-quote path, a non-zero code reaches onFailed as a
                            // RuntimeException.
                            if (t.code != 0)
                                throw RuntimeException("requoteerror")
                            listener.onSuccess(t.data!!["servingId"]!!)
                        }

                        override fun onCompleted() {
                        }
                    })
        }
    }
}
