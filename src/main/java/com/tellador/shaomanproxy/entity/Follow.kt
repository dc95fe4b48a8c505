/*
 * Mutable serializable follow record; every property defaults to an empty string or zero, so it
 * can be built without arguments.
 */
package com.tellador.shaomanproxy.entity

import java.io.Serializable

data class Follow(
    var followId: String = "",
    var followCustomerId: String = "",
    var followServiceId: String = "",
    var followRole: Int = 0,
    var followCreateAt: Int = 0,
) : Serializable
