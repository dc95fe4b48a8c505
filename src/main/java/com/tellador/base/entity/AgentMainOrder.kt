/*
 * Standalone order record: id, category and status, all with defaults.
 */
package com.tellador.base.entity

data class AgentMainOrder(var id: Long = 0L, var category: String = "", var status: Int = 0)
