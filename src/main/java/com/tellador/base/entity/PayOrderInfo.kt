/*
 * Holds an order's payment details; every field defaults to empty or zero.
 */
package com.tellador.base.entity

data class PayOrderInfo(
    var money: String = "",
    var orderName: String = "",
    var payInfoResult: String = "",
    var createTimeStamp: Int = 0
)
