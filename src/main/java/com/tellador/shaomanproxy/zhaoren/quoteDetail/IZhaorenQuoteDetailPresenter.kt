/*
 * Presenter contract for one service quote: set up with the quote and its order, then submit an
 * offer.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.entity.multi.ServiceQuote

interface IZhaorenQuoteDetailPresenter {
    fun onCreate(service: ServiceQuote, order: MultiOrder)
    fun onDestroy()
    fun offer(servingDate: String, servingMoney: String, payType: Int)
}
