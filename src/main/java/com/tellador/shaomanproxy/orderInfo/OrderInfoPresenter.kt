/*
 * Loads an order and its related people through IDataManager and reports each successful result to
 * the attached IOrderInfoView. Every call subscribes a BaseObserver whose onSuccess block forwards
 * to the view; no view method here is called for a failure. getOrderInfo must succeed before
 * finishOrder, cancelOrder, revokeCancel or complainOrder, because those send the stored order's
 * id.
 */
package com.tellador.shaomanproxy.orderInfo

import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.Customer
import com.tellador.base.entity.Order

class OrderInfoPresenter : IOrderInfoPresenter {
    private var mView: IOrderInfoView?=null
    private var mDataManager: IDataManager?=null
    /**
     * Set only when getOrderInfo succeeds, just before the view is told. A view that already holds
     * the order can therefore rely on this being set as well.
     */
    private lateinit var mOrder: Order

    override fun init(view: IOrderInfoView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun getOrderInfo(orderId: Long) {
        mDataManager?.getOrderInfo(orderId)?.subscribe(BaseObserver<Order>(true).apply {
            onSuccess {
                mOrder = it
                mView?.showOrderInfo(it)
            }
        })
    }

    override fun getAgentUserInfo(userId: Long) {
        mDataManager?.getAgentUser(userId)?.subscribe(BaseObserver<AgentUser>(true).apply {
            onSuccess {
                mView?.showAgentUserInfo(it)
            }
        })
    }

    override fun getCustomerInfo(userId: Long) {
        mDataManager?.getCustomer(userId)?.subscribe(BaseObserver<Customer>(true).apply {
            onSuccess {
                mView?.showCustomer(it)
            }
        })
    }

    override fun finishOrder() {
        mDataManager?.finishOrder(mOrder.id)?.subscribe(BaseObserver<Any>(true).apply {
            onSuccess {
                mView?.showOrderFinish()
            }
        })
    }

    override fun cancelOrder() {
        mDataManager?.cancelOrder(mOrder.id)?.subscribe(BaseObserver<Any>(true).apply {
            onSuccess {
                mView?.showOrderCancel()
            }
        })
    }

    override fun revokeCancel() {
        mDataManager?.revokeOrder(mOrder.id)?.subscribe(BaseObserver<Any>(true).apply {
            onSuccess {
                mView?.showRevokeCancel()
            }
        })
    }

    override fun complainOrder() {
        mDataManager?.complainOrder(mOrder.id)?.subscribe(BaseObserver<Any>(true).apply {
            onSuccess {
                mView?.showOrderComplain()
            }
        })
    }

    /**
     * After this, every request does nothing because the data manager is null. Results from
     * requests that were already subscribed are dropped because the view is null.
     */
    override fun destroy() {
        mView=null
        mDataManager=null
    }
}
