/*
 * Holds one serving record as a mutable data class that Java serialization can write.
 */
package com.tellador.shaomanproxy.entity

import java.io.Serializable

/**
 * All properties have defaults, so Serving() needs no arguments.
 */
data class Serving(
    var servingId: String = "",
    var servingOrderId: String = "",
    var servingServiceId: String = "",
    var servingQuote: String = "",
    var servingStatus: Int = 0,
    var servingNoticeAt: Int = 0,
    var servingCreateAt: Int = 0,
    var servingUpdateAt: Int = 0,
    var newQuote: Boolean = false
) : Serializable
