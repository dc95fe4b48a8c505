package com.tellador.base.entity

import java.io.Serializable

/**
 * 返现
 */
data class CashBack(
    var id: Int = 0,
    var category: String = "",
    var createAt: String = "",
    var totalMoney: String = "",
    var onceMoney: String = "",
    var cashedMoney: String = "",
    var cashHistory: List<Boolean> = listOf()
) : Serializable
