package com.tellador.base.entity

/**
 * 用户钱包的数据类
 */
data class Wealth(
    //钱包金额
    var walletWealth:Double=0.0,
    //返现金额
    var cashBackWealth:Double=0.0
)
