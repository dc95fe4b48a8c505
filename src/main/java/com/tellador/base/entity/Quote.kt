/*
 * Open so other classes can extend it; the price is kept as text, not a number.
 */
package com.tellador.base.entity

open class Quote(
    var id: Long = 0,
    var agentUserNickname: String = "",
    var price: String = "",
    var readStatus: Boolean = false
)
