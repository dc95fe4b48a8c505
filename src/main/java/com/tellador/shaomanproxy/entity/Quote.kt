/*
 * Holds one quote: number, price, checked flag and a LinkedHashMap of selections that keeps
 * insertion order.
 */
package com.tellador.shaomanproxy.entity

import java.io.Serializable
import java.util.LinkedHashMap

data class Quote(
    var no: Int = 0,
    var select: LinkedHashMap<String, String> = linkedMapOf(),
    var price: Int = 0,
    var checked: Boolean = false
) : Serializable
