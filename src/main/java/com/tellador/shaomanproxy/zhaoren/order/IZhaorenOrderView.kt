/*
 * Contract the order presenter works through: one-time setup, a loading indicator with error
 * feedback, and a Context.
 */
package com.tellador.shaomanproxy.zhaoren.order

import android.content.Context

interface IZhaorenOrderView {
    fun initView()

    fun showLoading()
    fun dismissLoading()
    fun showLoadingError()

    val viewContext: Context
}
