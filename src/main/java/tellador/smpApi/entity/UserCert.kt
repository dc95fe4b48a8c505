/*
 * Groups a user's personal and business certification fields in a serializable, mutable data
 * class.
 */
package tellador.smpApi.entity

import java.io.Serializable

/**
 * Defaults are blank strings or zero, so UserCert() builds an empty record to fill in later.
 */
data class UserCert(
        var userId: String = "",
        var userRealName: String = "",
        var userIdCard: String = "",
        var userIdCardPhoto: String = "",
        var userCertCreateAt: Int = 0,
        var userBusinessName: String = "",
        var userBusinessCode: String = "",
        var userBusinessPersonName: String = "",
        var userBusinessPersonIdCard: String = "",
        var userBusinessCreateAt: Int = 0
) : Serializable
