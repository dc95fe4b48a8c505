/*
 * Shows a wallet balance passed in through open, links to the cash-out screen and a help page, and
 * lists bills in a vertical RecyclerView. initView fills the screen from the intent and installs
 * an empty adapter. fetchData creates the presenter, requests only the bills and registers on the
 * default EventBus. The presenter returns results through setWalletWealth and setBillsList, and
 * setBillsList depends on the adapter installed in initView. An UpdateWealthEvent on the bus asks
 * for a fresh balance and bills list, and onDestroy releases the presenter and unregisters.
 */
package com.tellador.shaomanproxy.wallet.wealth

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.Bills
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.wallet.cash.WalletCashActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity
import com.tellador.ui.adapter.SuperRvAdapter

import java.text.DecimalFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.wallet_bills_item.view.*
import kotlinx.android.synthetic.main.wallet_wealth_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class WalletWealthActivity : BaseActivity(), IWalletWealthView {

    private var mPresenter : IWalletWealthPresenter? = null
    /**
     * Last known balance, passed to the cash screen; setWalletWealth keeps it current after
     * updates.
     */
    private var mWealth = 0.0

    companion object {
        private const val INTENT_WEALTH = "wealth"

        /**
         * The balance travels in the intent under INTENT_WEALTH and is shown before any request
         * returns.
         */
        fun open(context: Context, wealth: Double) {
            context.startActivity<WalletWealthActivity>(INTENT_WEALTH to wealth)
        }
    }

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        // Undoes the registration made in fetchData, so later events do not reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun attachLayoutId(): Int {
        return R.layout.wallet_wealth_activity
    }

    override fun initView() {
        // Falls back to 0.0 when the extra is missing.
        mWealth = mContext.intent.getDoubleExtra(INTENT_WEALTH, 0.0)
        setWalletWealth(mWealth)
        wallet_wealth_cash_tv.onClick {
            WalletCashActivity.open(mContext, mWealth)
        }
        wallet_wealth_tip_ll.onClick {
            SimpleWebActivity.open(mContext, "http://faq.example/webpage/changjianwenti.html")
        }
        wallet_wealth_bills_rv.layoutManager = LinearLayoutManager(mContext, LinearLayout.VERTICAL, false)
        // Starts empty and binds the name, date and money text of each bill; setBillsList fills it
        // later.
        wallet_wealth_bills_rv.adapter = object : SuperRvAdapter<Bills>(mContext, ArrayList()) {
            override fun getItemLayoutID(viewType: Int): Any {
                return R.layout.wallet_bills_item
            }

            override fun onBindDataToView(
                holder: SuperRvViewHolder,
                bean: Bills,
                position: Int
            ) {
                holder.itemView.apply {
                    wallet_bills_item_name_tv.text = bean.name
                    wallet_bills_item_date_tv.text = bean.createAt
                    wallet_bills_item_money_tv.text = bean.money
                }
            }
        }
    }

    override fun fetchData() {
        mPresenter = WalletWealthPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        // The balance comes from the intent here, so only bills are requested until an update
        // event arrives.
        mPresenter?.getBillsList()
        EventBus.getDefault().register(this)
    }

    override fun setWalletWealth(walletWealth: Double) {
        mWealth = walletWealth
        // Always shows two decimals, for example 12.5 as 12.50 and 3.456 as 3.46.
        wallet_wealth_money_tv.text = DecimalFormat("0.00").format(walletWealth)
    }

    override fun setBillsList(list: List<Bills>) {
        // The presenter calls this only with a non-empty list, so with no bills the empty view
        // stays visible.
        wallet_wealth_bills_empty_ll.visibility = View.GONE // 有账单时隐藏空视图
        (wallet_wealth_bills_rv.adapter as SuperRvAdapter<Bills>).addAll(list, true)
        // With five or more bills the container is stretched; with four or fewer it keeps its
        // layout size.
        if (list.size > 4) { // 如果账单明细超过了4条，进行控件自适应
            setBillsViewMatch()
        }
    }

    /**
     * 设置账单控件的自适应
     */
    private fun setBillsViewMatch() {
        // -1 means match parent for width and height, and the dp margins convert to pixels to
        // leave 100dp at the top.
        val layoutParams = FrameLayout.LayoutParams(-1, -1)
        layoutParams.setMargins(ScreenUtil.dp2px(12), ScreenUtil.dp2px(100), ScreenUtil.dp2px(12), ScreenUtil.dp2px(12))
        wallet_wealth_bills_ll.layoutParams = layoutParams
    }

    /**
     * Empty marker type: posting one on the default bus refreshes this screen while it is
     * registered.
     */
    class UpdateWealthEvent
    @Subscribe
    fun onUpdateWealthEvent(event: UpdateWealthEvent) {
        // Both results arrive asynchronously, through setWalletWealth and setBillsList.
        mPresenter?.getWealth()
        mPresenter?.getBillsList() // 进行餘額和帐单的更新
    }
}
