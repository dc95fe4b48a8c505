/*
 * Holds one order as a mutable data class; every property has a default, so Order() gives an empty
 * order with zeros, false and a new Serving.
 */
package com.tellador.shaomanproxy.entity

import java.io.Serializable

/**
 * Java serialization also writes the nested serving, so Serving must be Serializable too.
 */
data class Order(
    var orderId: String = "", // 订单ID
    var orderCategory: String = "", // 订单类别
    var orderCity: String = "", // 订单城市
    var orderMark: String = "", // 订单备注
    var orderCustomerId: String = "",
    var orderCustomerCondition: String = "", // 订单条件
    var orderStatus: Int = 0, // 订单状态
    var orderServingId: String = "",
    var orderPayType: Int = 0, // 支付类型
    var orderBillsId: String = "",
    var orderCreateLocation: String = "", // 创建地点
    var orderAssignId: String = "",
    var orderCreateAt: Int = 0, // 创建时间
    var orderUpdateAt: Int = 0, // 更新时间
    var serving: Serving = Serving(),
    var newQuoteCount: Int = 0, // 新报价单数量
    var newOrder: Boolean = false // 新订单
) : Serializable
