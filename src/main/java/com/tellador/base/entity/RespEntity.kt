/*
 * Generic response wrapper with no defaults, so a code, message and content of type T must always
 * be given.
 */
package com.tellador.base.entity

data class RespEntity<T>(
    var code: Int,
    var message: String,
    var content: T
)
