/*
 * Shows one cash-back record passed in through open: its total and cashed amounts, then one row
 * per month with the monthly amount and whether that month has been withdrawn. Tapping a row that
 * has not been withdrawn asks the presenter to cash that month. On success the presenter calls
 * showCashSuccess, which shows a dialog, marks the row in the local list, redraws the list, and
 * posts events so that the cash-back list and the wallet refresh. The record is read from the
 * intent in initView, and the presenter is created in fetchData.
 */
package com.tellador.shaomanproxy.wallet.cashBack.cashBackInfo

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.CashBack
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.wallet.WalletActivity
import com.tellador.shaomanproxy.wallet.cashBack.CashBackActivity
import com.tellador.ui.adapter.SuperRvAdapter
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.cash_back_info_activity.*
import kotlinx.android.synthetic.main.cash_back_info_item.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class CashBackInfoActivity : BaseActivity(), ICashBackInfoView {

    companion object {
        /**
         * The same key is used by open to write the record and by initView to read it back.
         */
        private const val INTENT_CASH_BACK = "cashBack"

        fun open(context: Context, cashBack: CashBack) {
            // The record is read back with getSerializableExtra, so a CashBack must travel as a
            // Serializable.
            context.startActivity<CashBackInfoActivity>(INTENT_CASH_BACK to cashBack)
        }
    }

    private var mPresenter: ICashBackInfoPresenter? = null

    private lateinit var mCashBack: CashBack

    /**
     * One flag per month, where true means already withdrawn; the index is the month number minus
     * one.
     */
    private var mCashBackHistoryList: MutableList<Boolean> = ArrayList()

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }

    override fun attachLayoutId() = R.layout.cash_back_info_activity

    override fun initView() {
        // The cast to a non-null CashBack throws if the extra is missing or of another type.
        mCashBack = mContext.intent.getSerializableExtra(INTENT_CASH_BACK) as CashBack
        cash_back_info_total_money.text = mCashBack.totalMoney
        cash_back_cashed_money.text = mCashBack.cashedMoney
        // Copied from the record, so marking a month as withdrawn changes only this screen's list.
        mCashBackHistoryList = mCashBack.cashHistory.toMutableList()

        cash_back_info_rv.run {
            //每页每月返佣信息列表设置
            layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            // The adapter gets this list itself, not a copy, so the write in showCashSuccess shows
            // up after notifyDataSetChanged.
            adapter = object : SuperRvAdapter<Boolean>(mContext, mCashBackHistoryList) {
                override fun getItemLayoutID(viewType: Int): Any {
                    return R.layout.cash_back_info_item
                }

                @SuppressLint("SetTextI18n")
                override fun onBindDataToView(holder: SuperRvViewHolder, bean: Boolean, position: Int) {
                    holder.itemView.run {
                        // The label counts from one, so position 0 shows as month 1.
                        cash_back_info_item_month_tv.text = "第${position + 1}个月"
                        cash_back_info_item_once_money_tv.text = "￥${mCashBack.onceMoney}"
                        // Text and colour both come from the flag: gray for withdrawn, sky blue
                        // for a month that can be tapped to withdraw.
                        cash_back_info_item_cash_tv.text = if (bean) "已提现" else "点击提现"
                        cash_back_info_item_cash_tv.setTextColor(ContextCompat.getColor(mContext, if (bean) R.color.gray_text else R.color.skyblue))
                        cash_back_info_item_cash_tv.onClick {
                            // Uses the flag and position captured at bind time; after a success
                            // the row is bound again with the new flag.
                            if (!bean) {
                                //提现尚未提现的返佣
                                mPresenter?.cash(mCashBack.id, position)
                            } else {
                                //已提现的返佣提示已提现
                                Toasty.normal(mContext, "您的这笔返现已被提现到账户余额").show()
                            }
                        }
                    }
                }

            }
        }
    }

    override fun fetchData() {
        // Until this runs mPresenter is null, and a tap on a row does nothing.
        mPresenter = CashBackInfoPresenter().apply {
            init(this@CashBackInfoActivity, DataManagerFactory.getDataManager())
        }
    }

    override fun showCashSuccess(pos: Int) {
        SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("提现成功")
                .setContentText("您可以在账户余额中查看并提现到支付宝或微信。")
                .setConfirmText("我知道了")
                .show()
        // pos is the position sent to cash, so it must be inside the list; this updates the screen
        // without loading the record again.
        mCashBackHistoryList[pos] = true
        // Rebinds every row, so the withdrawn month switches to gray text and its tap shows the
        // already-withdrawn toast.
        cash_back_info_rv.adapter?.notifyDataSetChanged()
        //提现成功后通知返现列表页面刷新
        EventBus.getDefault().post(CashBackActivity.UpdateCashBackEvent())
        //更新账户余额信息
        EventBus.getDefault().post(WalletActivity.UpdateWealthEvent())
    }
}
