/*
 * Category grouping its orders, each with id and customer nickname.
 */
package com.tellador.base.entity

data class AgentMainList(
    var category: String = "", var orderList: List<AgentMainOrder> = listOf()
) {
    data class AgentMainOrder(var id: Long = 0L, var customerNickname: String = "")
}
