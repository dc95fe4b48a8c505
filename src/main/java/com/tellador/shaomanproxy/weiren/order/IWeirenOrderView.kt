/*
 * View callbacks for setup, replacing the shown orders, and confirming a finished serving.
 */
package com.tellador.shaomanproxy.weiren.order

import com.tellador.shaomanproxy.entity.multi.MultiOrder

interface IWeirenOrderView {
    fun initView()
    fun showFinishSuccess(servingId: String)
    fun setOrders(orders: List<MultiOrder>)
}
