/*
 * Contract for checking a phone number's verification code, with callbacks for success, failure
 * and a wrong code.
 */
package com.tellador.shaomanproxy.login.loginVerify

interface ILoginVerifyCheckInteractor{
    fun check(userTel:String,verify:String,listener: OnFinishedListener)
    interface OnFinishedListener{
        fun onFailed(e: Throwable)
        fun onSuccess()
        fun onVerifyErrorFailed()
    }
}
