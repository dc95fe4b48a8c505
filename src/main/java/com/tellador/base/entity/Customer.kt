package com.tellador.base.entity

/**
 * 客户端相关信息一览
 */
data class Customer(
        var creditScore: Double = 0.0,
        var countOrderPcs: Int=0, //下单笔数
        var finishOrderPcs: Int=0,  //完成订单笔数
        var finishFeedBack:Int = 0 //反馈数量
):User()
