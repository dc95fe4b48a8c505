/*
 * Connects an order-list screen to the data manager. Each action sends one request, subscribes a
 * BaseObserver to it, and on success calls the matching view method. The view and data manager sit
 * in nullable fields that init sets and destroy clears. Calls made before init or after destroy
 * therefore do nothing, and a success that arrives after destroy is dropped.
 */
package com.tellador.shaomanproxy.orderList

import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.ListOrder

class OrderListPresenter : IOrderListPresenter {
    private var mView: IOrderListView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: IOrderListView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    /**
     * tag goes back to setOrderList unchanged, so the view can match the list to its request;
     * lastId is passed to the data manager as it is.
     */
    override fun getOrderList(tag: Int, lastId: Long) {
        mDataManager?.getOrderList(tag, lastId)?.subscribe(BaseObserver<List<ListOrder>>()
                .apply {
                    onSuccess {
                        mView?.setOrderList(tag, it)
                    }
                })
    }

    override fun finishOrder(listOrder: ListOrder) {
        mDataManager?.finishOrder(listOrder.id)?.subscribe(BaseObserver<Any>(true)
                .apply {
                    onSuccess {
                        mView?.showOrderFinish(listOrder)
                    }
                })
    }

    override fun cancelOrder(listOrder: ListOrder) {
        mDataManager?.cancelOrder(listOrder.id)?.subscribe(BaseObserver<Any>(true)
                .apply {
                    onSuccess {
                        mView?.showOrderCancel(listOrder)
                    }
                })
    }

    override fun complainOrder(orderId: Long) {
        mDataManager?.complainOrder(orderId)?.subscribe(BaseObserver<Any>(true)
                .apply {
                    onSuccess {
                        mView?.showComplain()
                    }
                })
    }

    /**
     * Sends the data manager's revokeOrder request for this order's id; showRevokeCancel takes no
     * order, so the view gets no reference to which order was revoked.
     */
    override fun revokeCancel(listOrder: ListOrder) {
        mDataManager?.revokeOrder(listOrder.id)?.subscribe(BaseObserver<Any>(true)
                .apply {
                    onSuccess {
                        mView?.showRevokeCancel()
                    }
                })
    }
}
