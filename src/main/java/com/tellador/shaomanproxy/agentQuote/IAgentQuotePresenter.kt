/*
 * Contract for the quote presenter: call init first, then getOrderInfo before submitQuote, because
 * the submission uses the order id that call stores; destroy detaches the view.
 */
package com.tellador.shaomanproxy.agentQuote

import com.tellador.base.data.IDataManager
import com.tellador.base.entity.QuoteInfo

interface IAgentQuotePresenter {

    fun init(view: IAgentQuoteView, dataManager: IDataManager)

    fun destroy()

    fun getOrderInfo(orderId: Long)

    fun submitQuote(quoteList: List<QuoteInfo>)

    fun getQuoteInfoList(orderId: Long)

    fun getBaseQuoteInfoList(category: String)
}
