package com.tellador.shaomanproxy.entity.multi

import com.tellador.shaomanproxy.entity.Distribution

import java.io.Serializable

/**
 * 描述：分销列表
 */
data class Distributions(
    var pid: String = "",
    var unExchangeMoney: Int = 0,
    var exchangedMoney: Int = 0,
    var totalMoney: Int = 0,
    var distributionList: List<Distribution> = emptyList()
) : Serializable
