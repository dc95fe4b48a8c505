/*
 * Holds a user's username, nickname, avatar and update timestamp, defaulting empty.
 */
package com.tellador.base.entity

data class EaseUser(
        var username: String = "",
        var nickname: String = "",
        var avatar: String = "",
        var updateTimeStamp: Int = 0
)
