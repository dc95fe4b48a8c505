package com.tellador.shaomanproxy.entity

import java.io.Serializable

/**
 * 黄金会员信息: vipTimeoutAt is the end of the membership, a time stamp in seconds (0: none).
 */
data class Vip(
    var vipTimeoutAt: Int = 0
) : Serializable
