package com.tellador.base.entity

/**
 * 代表订单
 * @property id Long    订单id
 * @property category String    类别
 * @property status Int 支付状态
 */
data class CustomerMainOrder(
        var id: Long = 0,
        var category:String="",
        var status: Int = 0,
        var badgeNumber: Int = 0  //未读数量
)
