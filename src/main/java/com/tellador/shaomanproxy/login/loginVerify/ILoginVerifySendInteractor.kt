/*
 * Contract for requesting a verification code for a phone number and role, reporting success or
 * failure.
 */
package com.tellador.shaomanproxy.login.loginVerify

interface ILoginVerifySendInteractor{
    fun send(userTel:String,verifyRole:Int,listener: OnFinishedListener)
    interface OnFinishedListener{
        fun onFailed(e: Throwable)
        fun onSuccess()
    }
}
