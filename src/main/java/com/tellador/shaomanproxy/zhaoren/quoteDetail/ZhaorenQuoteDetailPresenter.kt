/*
 * Presenter for the quote detail screen. onCreate stores the order and service quote and
 * initialises the view. offer then sends the stored order and serving ids with a date to the quote
 * interactor and reports success or failure back to the view. onCreate must run first with a view
 * attached, because offer dereferences the stored fields with !!.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.entity.multi.ServiceQuote
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.util.SMPUtils
import com.tellador.shaomanproxy.zhaoren.interactor.quote.IZhaorenQuoteInteractor

/**
 * The view is nulled in onDestroy; onCreate, offer and an offer's reply do nothing once it is gone.
 */
class ZhaorenQuoteDetailPresenter(
    private var zhaorenQuoteDetailView: IZhaorenQuoteDetailView?,
    private val zhaorenQuoteInteractor: IZhaorenQuoteInteractor
) :
    IZhaorenQuoteDetailPresenter {
    /**
     * This is set only by onCreate while a view is attached; it stays null otherwise, so offer
     * throws if called before that.
     */
    private var order: MultiOrder? = null
    private var service: ServiceQuote? = null
    override fun onCreate(service: ServiceQuote, order: MultiOrder) {
        if (zhaorenQuoteDetailView != null) {
            this.order = order
            this.service = service
            val servingQuote = service.serving.servingQuote
            SMPUtils.getQuote(servingQuote)
            zhaorenQuoteDetailView!!.initView()
        }
    }

    override fun onDestroy() {
        zhaorenQuoteDetailView = null
    }

    override fun offer(servingDate: String, servingMoney: String, payType: Int) {
        zhaorenQuoteDetailView?.let {
            zhaorenQuoteInteractor.offer(
                this.order!!.order.orderId,
                this.service!!.serving.servingId, servingDate,
                object : OnHttpFinishedListener<String> {
                    override fun onSuccess(res: String) {
                        zhaorenQuoteDetailView?.showOfferSuccess()
                    }

                    // The error is printed first, then the view shows the failure if it is still
                    // attached.
                    override fun onFailed(e: Throwable) {
                        e.printStackTrace()
                        zhaorenQuoteDetailView?.showOfferError()
                    }
                })
        }
    }
}
