/*
 * Actions the verification screen delegates to its presenter: setup, teardown, checking a code and
 * requesting another.
 */
package com.tellador.shaomanproxy.login.loginVerify

interface ILoginVerifyPresenter{
    fun onCreate(userTel:String,isRegister:Boolean)
    fun onDestroy()
    fun creditVerify(userTel:String,verify:String)
    fun regetVerify(userTel: String)
}
