/*
 * Serializable record of three ids, creation time, money and exchange status, ordered newest
 * first.
 */
package com.tellador.shaomanproxy.entity

import java.io.Serializable

data class Distribution (
    var distributionUid: String="",
    var distributionPid: String = "",
    var distributionGid: String = "",
    var distributionCreateAt: Int = 0,
    var distributionMoney: Int = 0,
    var distributionExchangeStatus: Int = 0
): Serializable, Comparable<Distribution> {
    override fun compareTo(other: Distribution): Int {
        // Returns -1 when this was created later, else 1, and never 0; createAt 200 against 100
        // gives -1.
        return if (this.distributionCreateAt > other.distributionCreateAt) {
            -1
        }else {
            1
        }
    }
}
