/*
 * Operations the phone-entry screen gives its presenter: a context, the error tip, the next button
 * state, a loading indicator, a blocked-user notice and navigation to login or register.
 */
package com.tellador.shaomanproxy.login.loginMain

import android.content.Context

interface ILoginMainView {
    fun getViewContext(): Context

    fun initView()

    /**
     * show tip*/
    fun showTip(msg: String)

    fun hideTip()

    fun nextEnable()
    fun nextUnable()

    fun showLoading()
    fun dismissLoading()

    fun showUserBlocked()

    fun openRegister(userTel: String)

    fun openLogin(userTel: String)
}
