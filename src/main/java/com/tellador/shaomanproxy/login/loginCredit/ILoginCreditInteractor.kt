/*
 * Contract for a phone-and-password login that reports a password error, a failure, or a success
 * token to a listener.
 */
package com.tellador.shaomanproxy.login.loginCredit

interface ILoginCreditInteractor {
    interface OnFinishedListener {
        fun onPasswordErrorFailed()
        fun onFailed(e: Throwable)
        fun onSuccess(token: String)
    }
    fun login(userTel: String, userPassword: String, listener: OnFinishedListener)
}
