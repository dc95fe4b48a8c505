/*
 * Callbacks a presenter uses to hand fetched order lists and confirmed order actions back to the
 * screen.
 */
package com.tellador.shaomanproxy.orderList

import com.tellador.base.entity.ListOrder

interface IOrderListView {
    fun setOrderList(tag: Int, list: List<ListOrder>)
    fun showOrderFinish(listOrder: ListOrder)
    fun showOrderCancel(listOrder: ListOrder)
    fun showComplain()
    fun showRevokeCancel()
}
