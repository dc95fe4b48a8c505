/*
 * Receives the agent list, with its refresh flag, and the order list from the customer home
 * presenter.
 */
package com.tellador.shaomanproxy.customerMain

import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.CustomerMainOrder

interface ICustomerMainView{
    fun setAgentShowViewData(list: List<AgentUser>, isRefresh: Boolean)
    fun setCustomerMainOrder(list: MutableList<CustomerMainOrder>)
}
