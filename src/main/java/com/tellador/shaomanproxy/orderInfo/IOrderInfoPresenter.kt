/*
 * Contract that the order detail screens drive: call init with a view and a data manager first,
 * then load or act on an order; destroy detaches both.
 */
package com.tellador.shaomanproxy.orderInfo

import com.tellador.base.data.IDataManager

interface IOrderInfoPresenter {
    fun init(
        view: IOrderInfoView,
        dataManager: IDataManager
    )

    fun getOrderInfo(orderId: Long)

    fun getAgentUserInfo(userId: Long)

    fun getCustomerInfo(userId: Long)

    fun finishOrder()

    fun cancelOrder()

    fun revokeCancel()

    fun complainOrder()

    fun destroy()
}
