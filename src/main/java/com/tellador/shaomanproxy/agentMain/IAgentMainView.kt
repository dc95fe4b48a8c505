/*
 * Receives the presenter's results: the main order list and the banner orders.
 */
package com.tellador.shaomanproxy.agentMain

import com.tellador.base.entity.AgentMainList
import com.tellador.base.entity.AgentMainOrder

interface IAgentMainView {

    fun renderOrderList(list: List<AgentMainList>)

    fun setBannerData(list: List<AgentMainOrder>)
}
