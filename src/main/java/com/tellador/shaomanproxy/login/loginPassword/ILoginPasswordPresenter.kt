/*
 * Contract the password screen uses to register, change a password and send SMS codes; init must
 * come before any other call, and destroy ends its use.
 */
package com.tellador.shaomanproxy.login.loginPassword

import com.tellador.base.data.IDataManager

interface ILoginPasswordPresenter {
    fun init(view: ILoginPasswordView, dataManager: IDataManager)

    fun destroy()

    fun register(tel: String, password: String, verify: String, inviter: String)

    fun editPassword(tel: String, password: String, verify: String, isForgetPassword: Boolean)

    fun sendVerify(tel: String)
}
