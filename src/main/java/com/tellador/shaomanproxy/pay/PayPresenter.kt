/*
 * Drives an Alipay payment for one order: initPayInfo loads the order's payment info through the
 * data manager and hands it to the view, pay runs the Alipay SDK with that info, and a success
 * status leads to a server check before the view is told the result. Calls must go init, then
 * initPayInfo, then pay once that load has succeeded. destroy drops the view and data manager, so
 * later callbacks update nothing.
 */
package com.tellador.shaomanproxy.pay

import android.util.Log
import com.alipay.sdk.app.PayTask
import com.tellador.base.common.AppManager
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.PayOrderInfo
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PayPresenter : IPayPresenter {

    /**数据构造器**/
    private var mDataManager: IDataManager? = null

    /**视图**/
    private var mView: IPayView? = null

    private var mOrderId: Long = 0

    /**
     * Set only in initPayInfo's success callback; pay reads it, so calling pay before that
     * callback has run throws because the lateinit field is still unset.
     */
    private lateinit var mPayOrderInfo: PayOrderInfo

    override fun init(view: IPayView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun initPayInfo(orderId: Long) {
        this.mOrderId = orderId

        mDataManager?.getPayOrderInfo(orderId)?.apply {
            val observer = BaseObserver<PayOrderInfo>(true)
            observer.onSuccess {
                mPayOrderInfo = it
                mView?.setPayOrderInfo(it)
            }

            subscribe(observer)
        }
    }

    override fun pay() {
        // payV2 runs on a background thread through doAsync, and its result map is read back on
        // the UI thread through uiThread.
        doAsync {
            val alipay = PayTask(AppManager.currentActivity())
            val result = alipay.payV2(mPayOrderInfo.payInfoResult, true)

            uiThread {
                val status = result["resultStatus"]
                // "9000" means the payment succeeded; the order is then checked with the server
                when (status) {
                    "9000" -> {
                       checkPayOrder()
                    }
                    else -> {
                        // status is null if the result has no resultStatus key; errMsg falls back
                        // to a fixed message when memo is absent.
                        val errCode = status
                        val errMsg = result["memo"] ?: "支付宝服务异常"
                        Log.e("PayPresenter", "errCode===$errCode===$errMsg")
                        mView?.showPayResult(false, errMsg)

                    }
                }
            }
        }
    }

    /**
     * 检验订单支付情况
     */
    private fun checkPayOrder() {
        mDataManager?.checkPayOrder(mOrderId)?.apply {
            val observer = BaseObserver<Any>(true)
            observer.onSuccess {
                mView?.showPayResult(true)
            }

            subscribe(observer)
        }
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }
}
