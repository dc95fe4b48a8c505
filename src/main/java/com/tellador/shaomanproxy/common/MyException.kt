package com.tellador.shaomanproxy.common

/**
 *自定义的异常
 */
object MyException {
    /**
     * 超时异常
     */
    val timeoutException = "timeoutException"
}
