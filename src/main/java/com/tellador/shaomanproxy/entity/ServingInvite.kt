/*
 * Holds one serving invite as a mutable, Java-serializable data class.
 */
package com.tellador.shaomanproxy.entity

import java.io.Serializable

/**
 * Every property has a default, so ServingInvite() needs no arguments.
 */
data class ServingInvite(
    var servingInviteId: String = "",
    var servingInviteOrderId: String = "",
    var servingInviteCustomerId: String = "",
    var servingInviteServiceId: String = "",
    var servingInviteStatus: Int = 0,
    var servingInviteCreateAt: Int = 0,
    var servingInviteUpdateAt: Int = 0
) : Serializable
