/*
 * Receives the quote screen's results: the order, its customer, quote lines from either source,
 * and notice of a successful submission.
 */
package com.tellador.shaomanproxy.agentQuote

import com.tellador.base.entity.Customer
import com.tellador.base.entity.Order
import com.tellador.base.entity.QuoteInfo

interface IAgentQuoteView {

    fun setOrderView(order: Order)

    fun setCustomerView(customer: Customer)

    fun showQuoteSuccess()

    fun setQuoteInfoList(quoteInfoList: List<QuoteInfo>)
}
