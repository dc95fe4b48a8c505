/*
 * Runtime exception whose message falls back to a fixed server-error text when blank; nested
 * subclasses mark specific failures.
 */
package com.tellador.base.exception

open class MyHttpException(private val msg:String):RuntimeException() {
    companion object{
        private const val ERROR_MSG = "服务器出现了未知问题，请稍后重试"
    }
    override val message: String
        get() = if(msg.isNotBlank()) msg else ERROR_MSG
    class ServerErrorException:MyHttpException(ERROR_MSG)
    class TokenTimeoutException:MyHttpException("")
}
