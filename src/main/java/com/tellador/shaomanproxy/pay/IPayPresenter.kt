/*
 * Contract for a payment presenter: init attaches the view and data source, and initPayInfo loads
 * an order.
 */
package com.tellador.shaomanproxy.pay

import com.tellador.base.data.IDataManager

interface IPayPresenter {
    fun init(view: IPayView, dataManager: IDataManager)
    fun destroy()
    fun initPayInfo(orderId: Long)
    fun pay()
}
