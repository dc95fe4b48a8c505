/*
 * Callback pair for one request: a typed result, or the error.
 */
package com.tellador.shaomanproxy.http

interface OnHttpFinishedListener<T> {
    fun onSuccess(res:T)
    fun onFailed(e:Throwable)
}
