/*
 * Holds one bill as a serializable, mutable data class with ten properties.
 */
package tellador.smpApi.entity

import java.io.Serializable

/**
 * Every property has a default, so Bills() yields blank strings and zeros.
 */
data class Bills(
        var billsId: String = "",
        var billsUserId: String = "",
        var billsStatus: Int = 0,
        var billsMoney: Double = 0.0,
        var billsGoodsId: String = "",
        var billsGoodsContent: String = "",
        var billsPayType: Int = 0,
        var billsPoi: Int = 0,
        var billsCreateAt: Int = 0,
        var billsUpdateAt: Int = 0
) : Serializable
