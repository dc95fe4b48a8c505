/*
 * Shows one order that is waiting for payment, lets the user pick one of two pay options, and
 * starts the payment. onCreate builds the presenter and passes it the "orderId" intent extra. The
 * presenter loads the order asynchronously and calls back initView, which fills the labels, wires
 * the clicks and starts a countdown. Clicks are told apart by view tag, and the pay tag goes to
 * presenter.pay. The presenter reports the outcome through showPaySuccess, showPayError and
 * showToast.
 */
package com.tellador.shaomanproxy.zhaoren.pay

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.AppManager
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.main.MainActivity
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.zhaoren.interactor.pay.ZhaorenPayInteractor

import kotlinx.android.synthetic.main.zhaoren_pay_activity.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import tellador.smpApi.entity.Bills

/**
 * This one object is the presenter's view and the click listener for all three views. payType
 * starts at 1, so the first option is checked when the page first draws.
 */
class ZhaorenPayActivity : BaseActivity(), IZhaorenPayView, View.OnClickListener {
    /**
     * p层接口对象
     * */
    private lateinit var presenter: IZhaorenPayPresenter
    /**
     * 支付类型
     * */
    private var payType = 1
    /**
     * 订单对象
     * */
    private var bills: Bills? = null
    /**
     * 倒计时对象
     * */
    private var timerDown: CountDownTimer? = null

    /**
     * 生命周期，初始化方法
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zhaoren_pay_activity)
        presenter = ZhaorenPayPresenter(this, ZhaorenPayInteractor())
        // No listeners are set and no timer runs until the presenter's success callback calls
        // initView. If loading fails, the page stays unfilled and inert.
        presenter.onCreate(intent.getStringExtra("orderId"))
    }

    /**
     * 初始化界面
     * @param [bills] 订单对象
     * @param [lastTime] 剩余时间
     * */
    override fun initView(bills: Bills, lastTime: Long) {
        this.bills = bills
        zhaoren_pay_content_tv.text = bills.billsGoodsContent  //设置订单内容
        zhaoren_pay_id_tv.text = bills.billsId   //设置订单的ID
        zhaoren_pay_top_money_tv.text = bills.billsMoney.toString() //设置要去支付的费用
        zhaoren_pay_bottom_money_tv.text = bills.billsMoney.toString() //设置要去支付的费用
        // These tags are the keys onClick matches on, so a tag renamed here must be renamed there
        // too.
        zhaoren_pay_zfb_rl.tag = "zfb" //设置支付宝切换按钮的标记
        zhaoren_pay_wx_rl.tag = "wx" //设置微信切换按钮的标记
        zhaoren_pay_btn.tag = "pay" //设置去支付的按钮的标记

        //设置点击相关回调
        zhaoren_pay_zfb_rl.setOnClickListener(this)
        zhaoren_pay_wx_rl.setOnClickListener(this)
        zhaoren_pay_btn.setOnClickListener(this)

        //更新选择按钮的位置
        updatePayType()
        //设置计时器
        timerDown = object : CountDownTimer(lastTime, 1000) {
            // Fires every 1000 ms, and DateUtil.millis2Timer formats the remaining milliseconds
            // for the label.
            override fun onTick(millisUntilFinished: Long) {
                zhaoren_pay_timeout_tv.text = DateUtil.millis2Timer(millisUntilFinished)
            }

            // When the time runs out only the label text changes; the pay button stays wired.
            override fun onFinish() {
                zhaoren_pay_timeout_tv.text = "支付超时"
            }
        }.start()

    }

    override fun onDestroy() {
        // Stops further ticks from writing to this activity's views. timerDown is still null if
        // initView never ran, hence the safe call.
        timerDown?.cancel()
        super.onDestroy()
    }


    /**
     * 处理点击事件的回调
     * @param [v] 实际触发点击事件的View
     * */
    override fun onClick(v: View) {
        when (v.tag) {
            "zfb" -> {
                //支付宝切换按钮
                payType = 1
                updatePayType()
            }

            "wx" -> {
                //微信切换按钮
                payType = 2
                updatePayType()
            }

            "pay" -> {
                // Only payType 1 is passed to presenter.pay; with 2 selected, the click does
                // nothing.
                if (payType == 2) {
                    //选择微信支付时不做处理
                } else {
                    //调用P层支付方法
                    presenter.pay(payType)
                }
            }
        }
    }

    /**
     * 获取View的Context
     * @return [Context]
     * */
    override fun getViewContext(): Context {
        // The presenter casts this value to Activity to build its PayTask.
        return context
    }

    /**
     * 更新支付方式的样式
     * */
    private fun updatePayType() {
        // Keeps the two checkboxes mutually exclusive, and any payType other than 1 checks the
        // second box.
        if (payType == 1) {
            zhaoren_pay_zfb_cb.isChecked = true
            zhaoren_pay_wx_cb.isChecked = false
        } else {
            zhaoren_pay_wx_cb.isChecked = true
            zhaoren_pay_zfb_cb.isChecked = false
        }
    }

    /**
     * 显示支付错误信息
     * */
    override fun showPayError() {
        toast("支付失败")
    }

    /**
     * 显示支付成功
     * */
    override fun showPaySuccess() {
        toast("支付成功")
        // AppManager.finishAllActivity is called before MainActivity is started.
        AppManager.finishAllActivity()
        startActivity<MainActivity>()
    }

    /**
     * 显示吐司的方法
     * @param [msg] 吐司的信息
     * */
    override fun showToast(msg: String) {
        toast(msg)
    }

}
