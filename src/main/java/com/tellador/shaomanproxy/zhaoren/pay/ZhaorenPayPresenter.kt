/*
 * Loads an order, works out how long it can still be paid, and drives an Alipay payment for it.
 * onCreate fetches the order through the interactor. pay first fetches a pay info string through
 * getPayInfo, whose success calls pay again, which then runs PayTask.payV2 inside doAsync. The
 * result comes back through aliHandler, which asks the server to confirm the order before telling
 * the view. onDestroy nulls the view, and onCreate, pay and getPayInfo check it before doing any
 * work.
 */
package com.tellador.shaomanproxy.zhaoren.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message

import com.alipay.sdk.app.PayTask
import com.tellador.shaomanproxy.entity.PayResult
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.zhaoren.interactor.pay.IZhaorenPayInteractor

import org.jetbrains.anko.doAsync

import tellador.smpApi.entity.Bills

/**
 * 找人支付的Presenter实现
 * */
class ZhaorenPayPresenter(
    private var zhaorenPayView: IZhaorenPayView?,
    private val zhaorenPayInteractor: IZhaorenPayInteractor
) : IZhaorenPayPresenter {
    /**
     * 订单对象
     * */
    private lateinit var bills: Bills
    /**
     * 支付方面获取的支付信息结果
     * */
    private var payInfoResult = ""

    /**
     * A Handler built with no looper binds to the thread that creates the presenter. payV2's
     * result is posted here from the doAsync block so it is handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private val aliHandler = object : Handler() {
        @SuppressWarnings("unchecked")
        override fun handleMessage(msg: Message) {
            // msg.obj holds the map returned by payV2, and PayResult reads resultStatus from it.
            val payResult = msg.obj as Map<String, String>
            val payResultObj = PayResult(payResult)
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签进行验签，以及对业务代码进行同步
            val resultStatus = payResultObj.resultStatus
            // Only status "9000" leads to the server check; any other status shows the error at
            // once.
            if (resultStatus == "9000") {
                //确认服务器是否得到这个支付状态
                zhaorenPayInteractor.checkPay(bills.billsId, object : OnHttpFinishedListener<String> {
                    // Success is shown only when checkPay also succeeds for this order's billsId.
                    override fun onSuccess(res: String) {
                        zhaorenPayView!!.showPaySuccess()
                    }

                    override fun onFailed(e: Throwable) {
                        e.printStackTrace()
                        zhaorenPayView!!.showPayError()
                    }

                })
            } else {
                zhaorenPayView!!.showPayError()
            }
        }
    }

    /**
     * P层初始化
     * @param [orderId] 需要支付的订单的ID
     * */
    override fun onCreate(orderId: String) {
        if (zhaorenPayView != null) {
            zhaorenPayInteractor.getBills(orderId, object : OnHttpFinishedListener<Bills> {
                override fun onSuccess(res: Bills) {
                    // bills is lateinit and is set only here, so getPayInfo and aliHandler need
                    // this callback to have run first.
                    bills = res
                    //计算剩余的时间
                    val lastTime = 1500000 - (DateUtil.nowTimeStamp() - bills.billsCreateAt) * 1000
                    zhaorenPayView!!.initView(res, lastTime.toLong())
                }

                override fun onFailed(e: Throwable) {
                    e.printStackTrace()
                }

            })
        }
    }

    /**
     * P层资源释放方法
     * */
    override fun onDestroy() {
        // After this, onCreate, pay and getPayInfo skip their work.
        zhaorenPayView = null
    }

    /**
     * 下一步去支付的方法
     * @param [payType] 支付方式 1=支付宝 2=微信
     * */
    override fun pay(payType: Int) {
        if (zhaorenPayView != null) {
            // The first call fetches payInfoResult and returns. getPayInfo's success then calls
            // pay again, which takes the else branch. Later calls reuse the cached string whatever
            // payType is passed.
            if (payInfoResult.isEmpty()) {
                //请求获得数据
                getPayInfo(payType)
            } else {
                //开始去支付
                doAsync {
                    val msg = Message()
                    // The map returned by payV2 is carried to aliHandler in a Message.
                    msg.obj = PayTask(zhaorenPayView!!.getViewContext() as Activity).payV2(payInfoResult, true)
                    aliHandler.sendMessage(msg)
                }
            }

        }

    }

    /**
     * 获取支付数据的方法
     * @param [payType] 支付类型
     * */
    private fun getPayInfo(payType: Int) {
        if (zhaorenPayView != null) {
            zhaorenPayInteractor.getPayOrderInfo(bills.billsId, payType,
                object : OnHttpFinishedListener<HashMap<String, String>> {
                    override fun onSuccess(res: HashMap<String, String>) {
                        // The response map must hold the "payInfoResult" key, or the !! throws. A
                        // failed request only prints the trace, so pressing pay again retries the
                        // fetch.
                        payInfoResult = res["payInfoResult"]!!
                        pay(payType)
                    }

                    override fun onFailed(e: Throwable) {
                        e.printStackTrace()
                    }

                })
        }
    }


}
