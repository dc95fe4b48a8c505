/*
 * Drives the quote screen. onCreate stores the order id, shows the given order or fetches its
 * detail, then loads page zero of service quotes. setItems resets the shared page counter to zero
 * and loadMore increments it; both pass that counter to the interactor and hand each result to the
 * view with the same page number. onDestroy drops the view reference, after which the null-checked
 * callbacks in setItems skip the view.
 */
package com.tellador.shaomanproxy.zhaoren.quote

import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.entity.multi.ServiceQuote
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.order.ICustomerOrderInteractor
import com.tellador.shaomanproxy.zhaoren.interactor.quote.IZhaorenQuoteInteractor

class ZhaorenQuotePresenter(
    private var zhaorenQuoteView: IZhaorenQuoteView?,
    private val zhaorenQuoteInteractor: IZhaorenQuoteInteractor,
    private val customerOrderInteractor: ICustomerOrderInteractor
) : IZhaorenQuotePresenter {
    /**
     * Empty until onCreate runs with a view attached; setItems and loadMore send it as-is, so they
     * need onCreate first.
     */
    private var orderId: String = ""
    private var page = 0
    override fun onCreate(order: MultiOrder?, orderId: String) {
        zhaorenQuoteView?.let {
            this.orderId = orderId
            // A passed order is shown at once; only when it is null is the detail fetched by
            // orderId, and setItems runs without waiting for that fetch.
            order?.let { order -> it.initView(order) } ?: kotlin.run {
                customerOrderInteractor.detail(orderId, object : OnInteractorListener<MultiOrder> {
                    override fun onSuccess(msg: String?, res: MultiOrder?) {
                        zhaorenQuoteView!!.initView(res!!)
                    }
                })
            }
            setItems()
        }
    }

    override fun onDestroy() {
        this.zhaorenQuoteView = null
    }

    override fun setItems() {
        page = 0
        zhaorenQuoteView!!.showLoading()
        zhaorenQuoteInteractor.getServices(orderId, page, object : OnHttpFinishedListener<List<ServiceQuote>> {
            override fun onSuccess(res: List<ServiceQuote>) {
                zhaorenQuoteView?.setServiceList(res, page)
                zhaorenQuoteView?.dismissLoading()
            }

            override fun onFailed(e: Throwable) {
                e.printStackTrace()
                zhaorenQuoteView?.setLoadError()
                zhaorenQuoteView?.dismissLoading()
            }
        })
    }

    override fun loadMore() {
        // Pre-increment, so the first loadMore after setItems requests page 1.
        ++page
        zhaorenQuoteView!!.showLoading()
        zhaorenQuoteInteractor.getServices(orderId, page, object : OnHttpFinishedListener<List<ServiceQuote>> {
            override fun onSuccess(res: List<ServiceQuote>) {
                zhaorenQuoteView!!.setServiceList(res, page)
                zhaorenQuoteView!!.dismissLoading()
            }

            override fun onFailed(e: Throwable) {
                e.printStackTrace()
                zhaorenQuoteView!!.setLoadError()
                zhaorenQuoteView!!.dismissLoading()
            }
        })
    }

}
