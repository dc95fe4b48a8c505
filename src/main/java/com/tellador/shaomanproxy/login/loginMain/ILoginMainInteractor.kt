/*
 * Contract for asking whether a phone number has an account, answered through a blocked, failed or
 * success callback.
 */
package com.tellador.shaomanproxy.login.loginMain

interface ILoginMainInteractor {
    interface OnFinishedListener {
        fun onUserBlocked()
        fun onFailed(e: Throwable)
        /**
         * @param code 1 用户存在 跳转登录 2 不存在 跳转注册
         */
        fun onSuccess(code: Int)
    }

    fun checkUser(userTel: String, listener: OnFinishedListener)
}
