package com.tellador.shaomanproxy.entity.multi

import com.tellador.shaomanproxy.entity.Order
import com.tellador.shaomanproxy.entity.User

import java.io.Serializable

/**
 * 描述：订单数据
 */
data class MultiOrder(var user: User = User(),var order: Order = Order(),
// 是否显示user的content
 var showUserContent : Boolean = false,
 var showCategoryContent : Boolean = false) : Serializable
