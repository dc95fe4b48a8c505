/*
 * Plain account record whose id, token, contact, profile and status fields all default to empty or
 * zero.
 */
package com.tellador.base.entity

open class User(
    var id: Long = 0,
    var token: String = "",
    var tel: String = "",
    var nickname: String = "",
    var avatar: String = "",
    var vip: Boolean = false,
    var realCerted: Boolean = false,
    var updateAt: Int = 0,
) {
}
