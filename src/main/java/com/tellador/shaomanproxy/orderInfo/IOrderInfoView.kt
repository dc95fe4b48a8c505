/*
 * Callbacks a presenter uses to report results: the loaded order, agent and customer data, and a
 * successful cancel, revoke, finish or complain.
 */
package com.tellador.shaomanproxy.orderInfo

import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.Customer
import com.tellador.base.entity.Order

interface IOrderInfoView {
    fun showOrderInfo(order: Order)

    fun showAgentUserInfo(agentUser: AgentUser)

    fun showCustomer(customer: Customer)

    fun showOrderCancel()

    fun showRevokeCancel()

    fun showOrderFinish()

    fun showOrderComplain()
}
