/*
 * Callbacks a presenter uses to drive the view: setup, replacing or appending MultiOrder lists,
 * star and unstar results, and a serving count.
 */
package com.tellador.shaomanproxy.weiren.main

import android.content.Context

import com.tellador.shaomanproxy.entity.multi.MultiOrder

interface IWeirenView {
    fun showWeizhuce()
    fun initView()
    fun getViewContext(): Context
    fun setOrderList(list: List<MultiOrder>)
    fun showStarOk(orderId: String, starId: String)
    fun showStarError()
    fun showUnstarOk(orderId: String)
    fun showUnstarError()
    fun setMoreOrder(list: List<MultiOrder>)
    fun setServingCount(count: Int)
}
