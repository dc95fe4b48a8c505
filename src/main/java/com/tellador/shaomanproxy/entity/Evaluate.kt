/*
 * Serializable evaluation record with two ids, a Double rating, content text and an integer
 * creation time.
 */
package com.tellador.shaomanproxy.entity

import java.io.Serializable

class Evaluate (
    var evaluateId:String = "",//评价人id
    var evaluateServingId:String="",//服务人id
    var evaluateRating:Double = 0.0,//评价
    var evaluateContent:String = "",//评价内容
    var evaluateCreateAt:Int = 0
): Serializable
