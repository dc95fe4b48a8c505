/*
 * Lets the user withdraw wallet funds up to the balance passed in through open. The form checks
 * amount, account and name against that balance, and a confirmation dialog forwards the request to
 * a presenter created in fetchData. The presenter calls back showCashSuccess, whose dialog closes
 * the screen on dismiss and posts refresh events to both wallet screens.
 */
package com.tellador.shaomanproxy.wallet.cash

import android.content.Context

import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.data.DataManagerFactory
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.wallet.WalletActivity
import com.tellador.shaomanproxy.wallet.wealth.WalletWealthActivity

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.wallet_cash_activity.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class WalletCashActivity : BaseActivity(), IWalletCashView {

    private var mPresenter: IWalletCashPresenter? = null
    // 1 = Alipay, 2 = WeChat
    private var mCashType = 1

    companion object {
        private const val INTENT_WEALTH = "wealth"

        /**
         * Passes the balance under INTENT_WEALTH; initView reads it back with a 0.0 default, so
         * without it every positive amount is rejected as too large.
         */
        fun open(context: Context, wealth: Double) {
            context.startActivity<WalletCashActivity>(
                INTENT_WEALTH to wealth
            )
        }
    }

    /**
     * The presenter is destroyed before the base teardown so that a request still in flight finds
     * a null view and does not call back into this activity.
     */
    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }

    override fun initView() {
        val wealth = mContext.intent.getDoubleExtra(INTENT_WEALTH, 0.0)
        initCb()
        wallet_cash_money_et.hint = "您当前最多可提现${wealth}元"
        wallet_cash_confirm_tv.onClick {
            // Empty or non-numeric input parses to 0.0 and hits the first branch; for example,
            // "abc" gives 0.0, while "50" against a wealth of 30.0 hits the second.
            var cashMoney = wallet_cash_money_et.text.toString().toDoubleOrNull() ?: 0.0
            val account = wallet_cash_account_et.text.toString()
            val name = wallet_cash_name_et.text.toString()
            when {
                cashMoney == 0.0 -> Toasty.normal(mContext, "您尚未填写提现金额").show()
                cashMoney > wealth -> Toasty.normal(mContext, "您当前最多可提现${wealth}元").show()
                account.isBlank() || name.isBlank() -> Toasty.normal(mContext, "表单尚未填写完整").show()
                else -> {
                    SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("温馨提示")
                        .setContentText("请检查提现账户和真实姓名是否正确，发起提现后平台将会在3个工作日内进行处理")
                        .setConfirmText("确认提现")
                        .setCancelText("取消")
                        .setConfirmClickListener {
                            // mCashType is read when the dialog's confirm button is tapped, so the
                            // payment choice at that moment is the one sent.
                            mPresenter?.cash(cashMoney, mCashType, account, name)
                            it.dismissWithAnimation()
                        }
                        .show()
                }
            }
        }
    }

    override fun fetchData() {
        mPresenter = WalletCashPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
    }

    override fun attachLayoutId(): Int {
        return R.layout.wallet_cash_activity
    }

    override fun showCashSuccess() {
        SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE).setTitleText("操作成功")
            .setContentText("平台将会在3个工作日内处理您的提现请求，请耐心等待，如有疑问可拨打客服热线进行咨询")
            .setConfirmText("我知道了")
            .also {
                // Finishing and the refresh events run on dismiss, so the balance screens update
                // only after the user closes the dialog.
                it.setOnDismissListener {
                    finish()
                    EventBus.getDefault().post(WalletWealthActivity.UpdateWealthEvent())
                    EventBus.getDefault().post(WalletActivity.UpdateWealthEvent())
                }
            }
            .show()
    }

    /**
     * Alipay (type 1) starts selected. Each checkbox click checks itself, deselects the other and
     * swaps the account hint, keeping mCashType in step with the visible choice.
     */
    private fun initCb() {
        wallet_cash_alipay_cb.setChecked(true)
        wallet_cash_wx_cb.onSelect(false)
        wallet_cash_alipay_cb.onClick {
            wallet_cash_alipay_cb.setChecked(true)
            wallet_cash_alipay_cb.onSelect(true)
            wallet_cash_wx_cb.onSelect(false)
            wallet_cash_account_et.hint = "请输入您的支付宝账号"
            mCashType = 1
        }
        wallet_cash_wx_cb.onClick {
            wallet_cash_wx_cb.setChecked(true)
            wallet_cash_wx_cb.onSelect(true)
            wallet_cash_alipay_cb.onSelect(false)
            wallet_cash_account_et.hint = "请输入您的微信账号"
            mCashType = 2
        }
    }
}
