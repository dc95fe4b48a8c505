/*
 * Contract for an order-list presenter; the shown implementation ignores any call made before init
 * or after destroy.
 */
package com.tellador.shaomanproxy.orderList

import com.tellador.base.data.IDataManager
import com.tellador.base.entity.ListOrder

interface IOrderListPresenter {
    fun init(view: IOrderListView, dataManager: IDataManager)
    fun destroy()
    fun getOrderList(tag: Int, lastId: Long)
    fun finishOrder(listOrder: ListOrder)
    fun cancelOrder(listOrder: ListOrder)
    fun complainOrder(orderId: Long)
    fun revokeCancel(listOrder: ListOrder)
}
