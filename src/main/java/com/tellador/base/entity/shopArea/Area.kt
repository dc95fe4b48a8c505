package com.tellador.base.entity.shopArea

import java.io.Serializable

/**
 * 商家区域
 */
data class Area(var id:Int = 0, var name:String="") :
    Serializable
