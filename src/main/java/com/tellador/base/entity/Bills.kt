/*
 * Carries a bill's name, money amount and creation time, each an empty-default string.
 */
package com.tellador.base.entity

data class Bills(
    var name: String = "",
    var money: String = "",
    var createAt: String = ""
)
