/*
 * Loads MultiOrder pages through IWeirenMainInteractor and pushes them to an IWeirenView that is
 * held until onDestroy. Both loaders share one page counter: loadOrders resets it to 0 and
 * replaces the list, while loadNextPage advances it and appends. Callbacks reach the view through
 * a null-safe call, so replies that arrive after onDestroy are dropped.
 */
package com.tellador.shaomanproxy.weiren.main

import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.interactor.weiren.IWeirenMainInteractor

class WeirenPresenter(private var weirenView: IWeirenView?, private val weirenMainInteractor: IWeirenMainInteractor) : IWeirenPresenter {
    private var page = 0
    override fun onResume() {
        weirenView?.initView()
    }

    override fun onDestroy() {
        weirenView = null
    }


    override fun loadNextPage(category: String, city: String, quoteStatus: String) {
        if (weirenView != null) {
            // The counter advances before the request is sent, and requestedPage records the value
            // this callback belongs to.
            page++
            val requestedPage = page
            weirenMainInteractor.findItems(weirenView!!.getViewContext(), page, category, city, quoteStatus,
                    object : OnHttpFinishedListener<List<MultiOrder>> {
                        override fun onSuccess(res: List<MultiOrder>) {
                            weirenView?.setMoreOrder(res)
                        }

                        override fun onFailed(e: Throwable) {
                            e.printStackTrace()
                            // Rolls back only if no later load has moved the counter. For example,
                            // a failed page 3 returns the counter to 2, but if loadOrders has
                            // since reset it to 0, it stays 0.
                            if (page == requestedPage) {
                                page--
                            }
                            // ends the load-more spinner so the page can be asked for again
                            weirenView?.setMoreOrder(listOf())
                        }
                    })
        }
    }

    override fun loadOrders(category: String, city: String, quoteStatus: String) {
        if (weirenView != null) {
            // Reset so that the next loadNextPage asks for page 1.
            page = 0
            weirenMainInteractor.findItems(weirenView!!.getViewContext(), page, category, city, quoteStatus,
                    object : OnHttpFinishedListener<List<MultiOrder>> {
                        override fun onSuccess(res: List<MultiOrder>) {
                            weirenView?.setOrderList(res)
                        }

                        override fun onFailed(e: Throwable) {
                            e.printStackTrace()
                        }
                    })
        }
    }

    override fun onStarClick(orderId: String, servingStarId: String) {
    }
}
