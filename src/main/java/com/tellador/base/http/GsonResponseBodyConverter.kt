/*
 * Retrofit response converter that reads the body text once, checks the envelope's code, and
 * either parses the full target type or throws a MyHttpException variant.
 */
package com.tellador.base.http

import com.google.gson.Gson
import com.tellador.base.entity.RespEntity
import com.tellador.base.exception.MyHttpException
import okhttp3.ResponseBody
import retrofit2.Converter
import java.lang.reflect.Type

class GsonResponseBodyConverter<T>(private val gson: Gson, private val type: Type):Converter<ResponseBody,T> {
    override fun convert(value: ResponseBody): T {
        val s = value.string()
        // The string s is parsed once as raw RespEntity just to read code, then again with type,
        // because the body stream can only be read once.
        val entity = gson.fromJson(s, RespEntity::class.java)
        when(entity.code){
            0 -> return  gson.fromJson(s,  type)
            //登录超时
            2001 -> throw MyHttpException.TokenTimeoutException()
            //服务器未知错误
            3001 -> throw MyHttpException.ServerErrorException()
            // A blank server message falls back to MyHttpException's default text.
            1001 -> throw MyHttpException(entity.message)
            //其他情况
            else -> throw MyHttpException("")
        }
    }
}
