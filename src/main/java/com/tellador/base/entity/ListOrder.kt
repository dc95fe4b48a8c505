package com.tellador.base.entity

/**
 * @property id Long    订单id
 * @property category String    类别
 * @property status Int 支付状态
 * @property payType Int    支付类型
 */
data class ListOrder(
    var id: Long = 0,
    var category:String="",
    var status: Int = 0,
    var payType: Int = 0,
    var createAt:String="",
    var updateAt:String=""
)
