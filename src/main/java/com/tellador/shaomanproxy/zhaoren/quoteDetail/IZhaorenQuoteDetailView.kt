/*
 * View contract that reports offer success or failure and supplies its Context.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import android.content.Context

interface IZhaorenQuoteDetailView {
    fun initView()
    fun showOfferSuccess()
    fun showOfferError()
    fun getViewContext(): Context
}
