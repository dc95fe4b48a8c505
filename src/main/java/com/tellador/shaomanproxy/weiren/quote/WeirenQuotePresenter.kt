/*
 * Presenter that connects a quote view with order, quote and notify-customer interactors for one
 * MultiOrder. onCreate stores the order, and it must run before getQuoteHistory or quote, because
 * both read it. getQuoteHistory loads past quotes and, for one order category, copies the
 * customer's area into each quote's select map before showing them. quote checks the quote list
 * against the customer's chosen condition map, sends it as JSON, and keeps the returned id, so
 * atCustomer depends on an earlier successful quote.
 */
package com.tellador.shaomanproxy.weiren.quote

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.entity.Quote
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.interactor.weiren.IWeirenAtCustomerInteractor
import com.tellador.shaomanproxy.interactor.weiren.IWeirenQuoteInteractor
import com.tellador.shaomanproxy.weiren.interactor.order.IWeirenOrderInteractor

class WeirenQuotePresenter(
    private var weirenQuoteView: IWeirenQuoteView?,
    private val weirenOrderInteractor: IWeirenOrderInteractor,
    private val weirenQuoteInteractor: IWeirenQuoteInteractor,
    private val weirenAtCustomerInteractor: IWeirenAtCustomerInteractor
) : IWeirenQuotePresenter {
    /**
     * Set only in onCreate, and only when a view is attached; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var order: MultiOrder
    /**
     * Holds the string returned by a successful quote request; atCustomer sends it.
     */
    private lateinit var mServingId: String

    override fun onCreate(order: MultiOrder) {
        if (weirenQuoteView != null) {
            this.order = order
            weirenQuoteView!!.initView(order)
        }
    }

    override fun getQuoteHistory(category: String) {
        if (weirenQuoteView != null) {
            weirenOrderInteractor.quoteHistory(
                order.order.orderCategory,
                object : OnHttpFinishedListener<Array<Quote>> {
                    override fun onSuccess(res: Array<Quote>) {
                        // For this category only, the customer condition JSON is parsed as an
                        // ordered string map and its area value is written into every history
                        // quote's select. The key must be present because of the non-null
                        // assertion.
                        if (order.order.orderCategory == "公司注册") {
                            val customerCondition = Gson().fromJson<LinkedHashMap<String, String>>(
                                order.order.orderCustomerCondition,
                                object : TypeToken<LinkedHashMap<String, String>>() {}.type
                            )
                            customerCondition["办理区域"]!!.let { area ->
                                for (i in res.indices) {
                                    res[i].select.put("办理区域", area)
                                }
                            }
                        }
                        weirenQuoteView!!.showHistoryQuote(res)
                    }

                    override fun onFailed(e: Throwable) {
                        e.printStackTrace()
                    }
                })
        }
    }

    override fun quote(quotes: List<Quote>) {
        var isnotEmpty = false
        val customerCondition = Gson().fromJson<LinkedHashMap<String, String>>(
            order.order.orderCustomerCondition,
            object : TypeToken<LinkedHashMap<String, String>>() {}.type
        )
        // true when the customer chose no condition or a priced quote matches the chosen one
        var isDetole = customerCondition.isEmpty()
        // Example: the condition is {A=x} and the quotes are (price 0, select {A=x}) and (price
        // 100, select {A=y}). Then isnotEmpty becomes true and isDetole stays false, so the tip
        // dialog is shown.
        quotes.forEach {
            if (it.price != 0) isnotEmpty = true
            if (it.select == customerCondition && !isDetole && it.price != 0) isDetole = true
        }
        val json = Gson().toJson(quotes)
        if (weirenQuoteView != null) {
            // Submitting needs at least one nonzero price and the customer's combination covered.
            // When the combination is covered but every price is zero, showWeibaojia is called
            // instead.
            if (isnotEmpty && isDetole) {
                weirenQuoteView!!.showLoading()
                weirenQuoteInteractor.quote(
                    order.order.orderId,
                    order.order.serving.servingId,
                    json, object : OnHttpFinishedListener<String> {
                        override fun onSuccess(res: String) {
                            // Kept for a later atCustomer call.
                            mServingId = res
                            weirenQuoteView!!.showQuoteSuccess(res, json)
                            weirenQuoteView!!.dismissLoading()
                        }

                        override fun onFailed(e: Throwable) {
                            e.printStackTrace()
                            weirenQuoteView!!.showError()
                            weirenQuoteView!!.dismissLoading()
                        }
                    }
                )
            } else if (!isDetole) {
                // Builds a pipe-delimited list of the chosen values; for example, values x and y
                // give "|x|y|".
                var str = "|"
                customerCondition.forEach {
                    str +=  it.value + "|"
                }
                CCTipDialog(weirenQuoteView!!.getViewContext(),"未对客户选择的条件组合：${str} 进行报价，请继续报价。",object :CCTipDialog.OnTipDialogClickListener{
                    override fun ok() {

                    }

                })

            }
            else weirenQuoteView!!.showWeibaojia()
        }
    }

    override fun onDestroy() {
        // After this, the null checks in the presenter's methods skip all work.
        weirenQuoteView = null
    }

    override fun atCustomer() {
        if (weirenQuoteView != null) {
            weirenAtCustomerInteractor.atCustomer(
                mServingId,
                object : IWeirenAtCustomerInteractor.OnFinishedListener {
                    override fun onFinish() {
                        weirenQuoteView!!.showAtSuccess()
                    }
                })
        }
    }

}
