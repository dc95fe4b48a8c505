/*
 * Mutable serializable notice record; every property defaults to an empty string or zero, so
 * Kotlin also generates a no-argument constructor for it on the JVM.
 */
package com.tellador.shaomanproxy.entity

import java.io.Serializable

data class Notice(
    var noticeId: String = "",
    var noticeType: Int = 0,
    var noticeUserId: String = "",
    var noticeTitle: String = "",
    var noticeContent: String = "",
    var noticeUrl: String = "",
    var noticeStatus: Int = 0,
    var noticeCreateAt: Int = 0,
) : Serializable
