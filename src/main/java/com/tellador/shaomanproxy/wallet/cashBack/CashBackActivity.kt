/*
 * Shows the user's cash-back records in a vertical list, with an empty view when there are none,
 * and opens a detail screen when a row is tapped. fetchData creates a CashBackPresenter, binds it
 * to this activity and the shared data manager, and asks for the list; the presenter answers by
 * calling setCashBackList. The activity also subscribes on the default EventBus, so an
 * UpdateCashBackEvent, such as the one the detail screen posts after a withdrawal, reloads the
 * list through the same presenter. onDestroy releases the presenter and unsubscribes before the
 * base teardown.
 */
package com.tellador.shaomanproxy.wallet.cashBack

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.CashBack
import com.tellador.base.entity.Category
import com.tellador.base.utils.GlideUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.wallet.cashBack.cashBackInfo.CashBackInfoActivity
import com.tellador.ui.adapter.SuperRvAdapter
import kotlinx.android.synthetic.main.cash_back_activity.*
import kotlinx.android.synthetic.main.cash_back_item.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick

class CashBackActivity : BaseActivity(), ICashBackView {
    /**
     * Null before fetchData and after onDestroy; every use goes through a safe call, so a late
     * event or callback does nothing.
     */
    private var mPresenter: ICashBackPresenter? = null

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        // Pairs with the register call in fetchData.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun attachLayoutId() = R.layout.cash_back_activity

    override fun initView() {
        cash_back_rv.run {
            // Vertical, not reversed: the rows keep the order the presenter delivers.
            layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        }
    }

    override fun fetchData() {
        mPresenter = CashBackPresenter().apply {
            init(this@CashBackActivity, DataManagerFactory.getDataManager())
            // The request goes out before the EventBus registration below; the result arrives
            // later through setCashBackList.
            getCashBackList()
        }

        //注册事件总线
        EventBus.getDefault().register(this)
    }

    /**
     * An empty list shows the empty view and drops the old rows. Any other list hides it and builds
     * a new adapter over a copy of the list on every load.
     */
    override fun setCashBackList(list: MutableList<CashBack>) {
        if (list.isEmpty()) {
            cash_back_empty_view.visibility = View.VISIBLE
            cash_back_rv.adapter = null
        } else {
            cash_back_empty_view.visibility = View.GONE
            // The adapter gets its own copy, so it does not share the list the presenter passed
            // in.
            cash_back_rv.adapter = object : SuperRvAdapter<CashBack>(mContext, list.toMutableList()) {
                override fun getItemLayoutID(viewType: Int): Any {
                    return R.layout.cash_back_item
                }

                @SuppressLint("SetTextI18n")
                override fun onBindDataToView(holder: SuperRvViewHolder, bean: CashBack, position: Int) {
                    holder.itemView.run {
                        cash_back_category_tv.text = bean.category
                        // The icon is looked up from the same category string that is shown as
                        // text.
                        GlideUtil.setImage(cash_back_category_iv, Category.getCategoryIcon(bean.category))
                        cash_back_date_tv.text = bean.createAt
                        cash_back_money_tv.text = "￥${bean.totalMoney}"

                        // A tap anywhere on the row opens the detail screen for the record bound
                        // to that row.
                        onClick {
                            //跳转到当前提现信息页面
                            CashBackInfoActivity.open(mContext, bean)
                        }
                    }
                }

            }
        }
    }

    /**
     * 更新当前页面事件
     */
    class UpdateCashBackEvent

    /**
     * 更新当前页面事件执行处
     */
    @Subscribe
    fun onUpdateCashBackEvent(event: UpdateCashBackEvent) {
        // Reloads the whole list; after onDestroy the presenter is null and nothing happens.
        mPresenter?.getCashBackList()
    }
}
