/*
 * Payment screen for one order. fetchData reads the order id, creates a PayPresenter and asks it
 * for the order's details. Those details come back through setPayOrderInfo, which fills the labels
 * and starts a one-hour countdown. Taps on pay reach the presenter only while the countdown label
 * shows a time. Every finish posts a PayOrderEvent, and onDestroy detaches the presenter and stops
 * the timer.
 */
package com.tellador.shaomanproxy.pay

import android.content.Context
import android.os.CountDownTimer
import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.PayOrderInfo
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.customerMainOrder.CustomerMainOrderActivity
import kotlinx.android.synthetic.main.pay_activity.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class PayActivity : BaseActivity(), IPayView {
    private var mOrderId: Long = 0
    private var mPresenter: IPayPresenter? = null
    private var mCountDownTimer: CountDownTimer? = null

    companion object {
        private const val INTENT_ORDER_ID = "orderId"
        /**
         * Puts the order id under the same extra key that fetchData reads back.
         */
        fun open(context: Context, orderId: Long) {
            context.startActivity<PayActivity>(INTENT_ORDER_ID to orderId)
        }
    }

    override fun initView() {
        pay_btn.setOnClickListener {
            // The countdown label doubles as the state: once onFinish writes the timeout text, or
            // while the label shows N/A, taps are ignored.
            if (pay_timeout_tv.text == "支付超时" || pay_timeout_tv.text == "N/A") {
                return@setOnClickListener
            }
            mPresenter?.pay()
        }
    }

    override fun fetchData() {
        // If the extra is missing, the order id is 0.
        mOrderId = mContext.intent.getLongExtra(INTENT_ORDER_ID, 0)
        mPresenter = PayPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        mPresenter?.initPayInfo(mOrderId)
    }

    override fun setPayOrderInfo(payOrderInfo: PayOrderInfo) {
        // an order has one hour from its creation to be paid
        val lastTime = 3600000 -
                (DateUtil.nowTimeStamp() - payOrderInfo.createTimeStamp) * 1000L
        // lastTime is the milliseconds left in the hour, because the difference in seconds is
        // scaled by 1000. For example, an order created 600 s ago gets 3600000 - 600000 = 3000000
        // ms, which is 50 minutes.
        mCountDownTimer = object : CountDownTimer(lastTime, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                pay_timeout_tv.text = DateUtil.millis2Timer(millisUntilFinished)
            }

            override fun onFinish() {
                pay_timeout_tv.text = "支付超时"
            }
        }.start()
        pay_name_tv.text = payOrderInfo.orderName
        pay_bottom_money_tv.text = payOrderInfo.money
        pay_top_money_tv.text = payOrderInfo.money
    }

    override fun showPayResult(isSuccess: Boolean, memo: String) {
        if (isSuccess) {
            SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("支付成功")
                    .setContentText("订单已开始服务，您可以在首页顶部及订单列表中查看该订单并通过线上沟通或拨打电话的方式与对方进行联系")
                    .setConfirmText("我知道了")
                    .apply {
                        // Dismissing the success dialog closes the screen, and finish then posts
                        // the payment event.
                        setOnDismissListener {
                            finish()
                        }
                    }.show()
        } else {
            SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                    .setCustomImage(R.mipmap.ic_launcher_round)
                    .setTitleText("支付失败")
                    .setContentText("$memo 如有疑问请与平台客服联系")
                    .setConfirmText("我知道了")
                    .show()
        }
    }

    /**
     * Because finish is overridden, every way of closing this screen sends PayOrderEvent, not only
     * a successful payment.
     */
    override fun finish() {
        super.finish()
        EventBus.getDefault().post(CustomerMainOrderActivity.PayOrderEvent())
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        // Cancelling stops ticks that would otherwise keep writing to the label after the screen
        // is destroyed.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }
    override fun attachLayoutId(): Int {
        return R.layout.pay_activity
    }
}
