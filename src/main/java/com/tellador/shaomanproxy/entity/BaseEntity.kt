/*
 * Generic wrapper: integer code, nullable message and nullable payload of type T.
 */
package com.tellador.shaomanproxy.entity

data class BaseEntity<T> (
    var code:Int = 0,
    var msg:String? =null,
    var data:T? =null
)
