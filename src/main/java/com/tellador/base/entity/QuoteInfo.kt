/*
 * Pairs a list of chosen option numbers with a price held as text.
 */
package com.tellador.base.entity

data class QuoteInfo(
    var chooseGroup: List<Int> = emptyList(), //选项卡
    var price: String = ""
)
