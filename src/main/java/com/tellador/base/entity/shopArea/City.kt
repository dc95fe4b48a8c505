package com.tellador.base.entity.shopArea

import java.io.Serializable

/**
 * 商家城市
 */
data class City(var code:String = "",
                var name:String = "") : Serializable
