/*
 * Screen contract for quoting: setup from an order, loading and error display, quote history and
 * success results, while getViewContext supplies an Android Context.
 */
package com.tellador.shaomanproxy.weiren.quote

import android.content.Context
import com.tellador.shaomanproxy.entity.Quote
import com.tellador.shaomanproxy.entity.multi.MultiOrder

interface IWeirenQuoteView {
    fun initView(order:MultiOrder)
    fun showHistoryQuote(quoteList:Array<Quote>)
    fun getViewContext(): Context
    fun showError()
    fun showLoading()
    fun dismissLoading()
    fun showAtSuccess()
    fun showQuoteSuccess(servingId: String,quoteJson:String)
    fun showWeibaojia()
}
