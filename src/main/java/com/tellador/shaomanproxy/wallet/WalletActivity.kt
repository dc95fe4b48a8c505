/*
 * Shows the wallet and cash-back balances and opens their detail screens. fetchData creates the
 * presenter, starts the first load and registers with EventBus. Each posted UpdateWealthEvent
 * triggers another load, and the presenter passes the result to setWealth. onDestroy releases the
 * presenter and unregisters, so later events or results no longer reach this screen.
 */
package com.tellador.shaomanproxy.wallet

import android.annotation.SuppressLint
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.Wealth
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.wallet.cashBack.CashBackActivity
import com.tellador.shaomanproxy.wallet.wealth.WalletWealthActivity

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class WalletActivity : BaseActivity(), IWalletView {

    private var mPresenter: IWalletPresenter? = null
    /**
     * The last loaded wallet balance, handed to the detail screen on click; 0.0 until setWealth
     * first runs.
     */
    private var mWealth: Double = 0.0

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.wallet_wealth_rl).onClick {
            WalletWealthActivity.open(mContext, mWealth)
        }

        findViewById<RelativeLayout>(R.id.wallet_cash_back_rl).onClick {
            startActivity<CashBackActivity>()
        }
    }

    override fun fetchData() {
        mPresenter = WalletPresenter()

        mPresenter?.init(this, DataManagerFactory.getDataManager())
        mPresenter?.getWealth()

        EventBus.getDefault().register(this)
    }

    override fun attachLayoutId() = R.layout.wallet_activity

    @SuppressLint("SetTextI18n")
    override fun setWealth(wealth: Wealth) {
        mWealth = wealth.walletWealth
        // The "0.00" pattern gives exactly two decimals, so 12.5 becomes 12.50元 and 3 becomes
        // 3.00元.
        findViewById<TextView>(R.id.wallet_wealth_tv).text = "${DecimalFormat("0.00").format(wealth.walletWealth)}元"
        findViewById<TextView>(R.id.wallet_cash_back_tv).text = "${DecimalFormat("0.00").format(wealth.cashBackWealth)}元"
    }

    @Subscribe
    fun onUpdateWealthEvent(event: UpdateWealthEvent) {
        mPresenter?.getWealth()
    }

    /**
     * Carries no data; posting it only asks this screen to reload.
     */
    class UpdateWealthEvent {}
}
