/*
 * Operations the presenter calls on the verification screen: loading state, countdown, context and
 * navigation.
 */
package com.tellador.shaomanproxy.login.loginVerify

import android.content.Context

interface ILoginVerifyView{
    fun initView()
    fun showLoading()
    fun dismissLoading()
    fun startTimerDown()
    fun getViewContext(): Context
    fun openPassword()
}
