/*
 * Callbacks the presenter uses to push the loaded order, quotes, agent user, computed price and
 * confirmation into the screen.
 */
package com.tellador.shaomanproxy.customerMainOrder

import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.Order
import com.tellador.base.entity.Quote

interface ICustomerMainOrderView {

    /**
     * 订单详情
     */
    fun setOrderView(order: Order)

    /**
     * 报价单列表
     */
    fun setQuoteList(list: MutableList<Quote>)

    /**
     * 代购人详情
     */
    fun setAgentUserInfoView(agentUser: AgentUser)

    /**
     * 价格
     */
    fun setPrice(price: String)

    /**
     * Called only after confirmQuote succeeds.
     */
    fun showConfirmSuccess()

}
