/*
 * Contract for saving a phone number's password and reporting either the resulting user token or
 * the error through OnFinishedListener.
 */
package com.tellador.shaomanproxy.login.loginPassword

interface ILoginPasswordInteractor {
    fun setPassword(userTel: String, userPassword: String, listener: OnFinishedListener)
    fun updatePassword(userTel: String, userPassword: String, listener: OnFinishedListener)

    interface OnFinishedListener {
        fun onSuccess(token: String)
        fun onFailed(e: Throwable)
    }
}
