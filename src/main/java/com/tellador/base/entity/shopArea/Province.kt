package com.tellador.base.entity.shopArea

import java.io.Serializable

/**
 * 商家省份
 */
data class Province(var name:String = "") :
    Serializable
