/*
 * Screen operations a presenter can invoke: loading indicator, view setup, toasts, banners, the
 * order form and the hosting context.
 */
package com.tellador.shaomanproxy.zhaoren.main

import android.content.Context

import com.tellador.shaomanproxy.entity.Banner

interface IZhaorenView {
    fun showLoading()

    fun dismissLoading()

    fun initView()

    fun showFormEmptyMsg()

    fun showSuccessMessage()

    fun showOrderForm(category: String)

    val viewContext: Context

    fun setBanner(banners: List<Banner>)
}
