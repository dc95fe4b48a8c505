/*
 * View contract the quote presenter drives: it shows the order, receives each page of service
 * quotes with its page number, and toggles loading and error states.
 */
package com.tellador.shaomanproxy.zhaoren.quote

import android.content.Context

import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.entity.multi.ServiceQuote

interface IZhaorenQuoteView {
    fun initView(order: MultiOrder)
    fun setServiceList(list: List<ServiceQuote>, page: Int)
    fun getViewContext(): Context
    fun setLoadError()
    fun dismissLoading()
    fun showLoading()
}
