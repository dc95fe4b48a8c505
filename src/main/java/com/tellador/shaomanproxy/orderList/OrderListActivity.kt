/*
 * Shows the user's orders in five tabs, one per child of the nav tag bar, and keeps a separate
 * loaded list and refresh flag for each tab in a PageBean. A pull-to-refresh asks the presenter
 * for a tab's orders from id 0, and a load-more asks for those after the last loaded id. The
 * presenter answers through setOrderList, which replaces or appends the list and redraws only if
 * that tab is still selected. Row buttons pass presenter calls through OrderExecuteHelper; the
 * show* results refresh the current tab and post EventBus events to the main fragments.
 */
package com.tellador.shaomanproxy.orderList

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.Category
import com.tellador.base.entity.ListOrder
import com.tellador.base.entity.Order
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.GlideUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.agentMain.AgentMainFragment
import com.tellador.shaomanproxy.agentQuote.AgentQuoteActivity
import com.tellador.shaomanproxy.comment.CommentActivity
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.customerMain.CustomerMainFragment
import com.tellador.shaomanproxy.customerMainOrder.CustomerMainOrderActivity
import com.tellador.shaomanproxy.orderInfo.CustomerUnquoteOrderActivity
import com.tellador.shaomanproxy.orderInfo.OrderInfoActivity
import com.tellador.shaomanproxy.orderInfo.helper.OrderExecuteHelper
import com.tellador.shaomanproxy.pay.PayActivity
import com.tellador.ui.adapter.SuperRvAdapter
import kotlinx.android.synthetic.main.order_list_activity.*
import kotlinx.android.synthetic.main.order_list_item.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick

class OrderListActivity : BaseActivity(), IOrderListView {

    /**
     * Posting this event on EventBus makes any registered instance reload its current tab through
     * onUpdateOrderEvent.
     */
    class UpdateOrderEvent

    /**
     * Created in fetchData and destroyed and nulled in onDestroy; every call goes through ?. so
     * requests made after destruction are dropped.
     */
    private var mPresenter: IOrderListPresenter? = null
    /**
     * Zero-based index of the selected tab, used both for mPageBeanList and for the nav tag
     * children; the presenter is sent mTagPos + 1.
     */
    private var mTagPos = 0
    /**
     * One entry per tab; an orderList of null means that tab has never received a reply.
     */
    private var mPageBeanList: List<PageBean> =
        listOf(PageBean(), PageBean(), PageBean(), PageBean(), PageBean())

    /**
     * The presenter is torn down and the EventBus subscription removed before super.onDestroy(),
     * so no reply or event is handled against a destroyed activity.
     */
    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun attachLayoutId(): Int = R.layout.order_list_activity

    /**
     * initRv must run before any reply arrives, because renderOrderListView casts the adapter that
     * initRv installs.
     */
    override fun initView() {
        initNavTag()
        initRefresh()
        initRv()
    }

    /**
     * The presenter is created and initialised before autoRefresh, so the request made by the
     * refresh listener has a presenter to go to.
     */
    override fun fetchData() {
        mPresenter = OrderListPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        order_list_refresh.autoRefresh()
        EventBus.getDefault().register(this)
    }

    /**
     * Example: a refresh of tab 2 sends tag 2; its reply lands at pos 1, and because willRefresh
     * is set the list is cleared and refilled, the view is redrawn with animation only if tab 2 is
     * still selected, and the refresh spinner stops.
     */
    override fun setOrderList(tag: Int, list: List<ListOrder>) {
        // The reply is stored under the tag it was asked for (sent 1-based), not the one shown now
        val pos = tag - 1
        // The first reply for a tab creates its list, after which null no longer means never
        // loaded.
        if (mPageBeanList[pos].orderList == null) {
            mPageBeanList[pos].orderList = ArrayList()
        }
        // willRefresh was set by the refresh listener; clearing it here makes the tab's next reply
        // count as a load-more and append.
        if (mPageBeanList[pos].willRefresh) {
            mPageBeanList[pos].willRefresh = false
            mPageBeanList[pos].orderList?.clear()
            mPageBeanList[pos].orderList?.addAll(list)
            if (pos == mTagPos) renderOrderListView(true)
            if (pos == mTagPos) renderEmptyTip(mPageBeanList[pos].orderList!!)
            order_list_refresh.finishRefresh()
        }else{
            // Without willRefresh the reply is the next page, so it is appended and shown without
            // scrolling back to the top.
            order_list_refresh.finishLoadMore()
            mPageBeanList[pos].orderList?.addAll(list)
            if (pos == mTagPos) renderOrderListView(false)
        }
        // A tag switched to while this request was pending is shown now, or loaded if it has no list
        if (pos != mTagPos) renderOrderListView(false)
    }

    /**
     * Draws the selected tab from its stored list; a tab with no list yet is not drawn but
     * refreshed, which through the refresh listener requests it from id 0 and renders it when
     * setOrderList receives the reply.
     */
    fun renderOrderListView(showAnim: Boolean) {
        val bean = mPageBeanList[mTagPos]
        if (bean.orderList == null) {
            order_list_refresh.autoRefresh()
            return
        }
        renderEmptyTip(bean.orderList!!)
        // Unchecked cast; it holds only because initRv installed a SuperRvAdapter<ListOrder>.
        val adapter = order_list_rv.adapter as SuperRvAdapter<ListOrder>
        adapter.addAll(bean.orderList!!,true)
        // Only a refresh or a tab switch passes true, which jumps to the first row and plays the
        // adapter's animation; appended pages keep the scroll position.
        if (showAnim){
            order_list_rv.scrollToPosition(0)
            SuperRvAdapter.showAnim(order_list_rv)
        }
    }

    /**
     * An empty list shows the empty view and a non-empty one hides it, so the tip always follows
     * the list it was given.
     */
    private fun renderEmptyTip(list: MutableList<ListOrder>) {
        if (list.isNotEmpty()) {
            if (order_list_empty_view.isShown) {
                order_list_empty_view.visibility = View.GONE
            }
        } else {
            order_list_empty_view.visibility = View.VISIBLE
        }
    }

    // A refresh starts from id 0, loading more continues after the last loaded order's id
    private fun getOrderList() {
        // Example: on tab 1 with orders whose last id is 57, a load-more sends (1, 57), and a
        // refresh sends (1, 0). When not refreshing, the list must be non-null and non-empty or
        // last() fails; the load-more listener checks this first.
        mPresenter?.getOrderList(
            mTagPos + 1,
            if (mPageBeanList[mTagPos].willRefresh) 0L else mPageBeanList[mTagPos].orderList!!.last().id
        )
    }

    private fun initNavTag() {
        val group = order_list_nav_tag_ll
        for (i in 0..group.childCount - 1) {
            // Each tab's index is captured by its own listener, so it matches its position in
            // mPageBeanList.
            group.getChildAt(i).onClick {
                // Tapping the selected tab reloads it; tapping another switches to it and shows
                // what that tab already holds, or loads it if it has nothing.
                if (mTagPos == i) {
                    order_list_refresh.autoRefresh()
                } else {
                    mTagPos = i
                    renderNavTag()
                    renderOrderListView(true)
                }
                // Stops any load-more spinner so it does not carry over to the tab now shown; a
                // reply still pending for the old tab is stored under that tab by setOrderList.
                order_list_refresh.finishLoadMore()
            }
        }
    }

    /**
     * Colours the selected tab and greys the others; every child of the bar is assumed to be a
     * TextView.
     */
    fun renderNavTag() {
        val group = order_list_nav_tag_ll
        for (i in 0..group.childCount - 1) {
            (group.getChildAt(i) as TextView).setTextColor(
                ContextCompat.getColor(
                    mContext,
                    if (i == mTagPos) R.color.skyblue else R.color.gray_text
                )
            )
        }
    }

    private fun initRefresh() {
        // willRefresh is set before the request so that setOrderList replaces rather than appends
        // the reply for this tab.
        order_list_refresh.setOnRefreshListener { it ->
            this.mPageBeanList[mTagPos].willRefresh = true
            getOrderList()
        }
        order_list_refresh.setOnLoadMoreListener { it ->
            if (this.mPageBeanList[mTagPos].orderList == null || this.mPageBeanList[mTagPos].orderList!!.isEmpty()){
                order_list_refresh.finishLoadMore()
            }else{
                getOrderList()
            }
        }
    }

    private fun initRv() {
        // Vertical list whose adapter starts empty and is filled by renderOrderListView.
        order_list_rv.layoutManager = LinearLayoutManager(mContext, LinearLayout.VERTICAL, false)
        order_list_rv.adapter =
            object : SuperRvAdapter<ListOrder>(mContext, ArrayList()) {
                override fun getItemLayoutID(viewType: Int): Any =
                    R.layout.order_list_item

                @SuppressLint("SetTextI18n")
                override fun onBindDataToView(
                    holder: SuperRvViewHolder,
                    bean: ListOrder,
                    position: Int
                ) {
                    holder.itemView.apply {
                        order_list_item_date_tv.text = bean.createAt
                        order_list_item_status_tv.text = Order.getOrderStatusText(bean.status)
                        order_list_item_category_tv.text = bean.category
                        order_list_item_pay_type_tv.text = Order.getPayTypeText(bean.payType)
                        GlideUtil.setImage(
                            order_list_item_category_iv,
                            Category.getCategoryIcon(bean.category, true)
                        )
                        // The screen opened depends on status: 0 opens the unquoted order, 1 opens
                        // the customer's order or the agent's quoted view depending on role, 2
                        // opens payment, and any other status opens the order details.
                        onClick {
                            when (bean.status) {
                                0 -> CustomerUnquoteOrderActivity.open(mContext, bean.id)
                                1 -> if (UserInfo.isCustomer()) {
                                    CustomerMainOrderActivity.open(mContext, bean.id)
                                } else {
                                    AgentQuoteActivity.openIsQuoted(mContext, bean.id)
                                }
                                2 -> PayActivity.open(mContext,bean.id)
                                else -> OrderInfoActivity.open(mContext, bean.id)
                            }
                        }


                        // Every branch sets the visibility of all five views, because a recycled
                        // row keeps the visibility left by whatever order it showed before.
                        // Statuses 0, 1 and 3 show action buttons for both roles, 6 to 8 show
                        // buttons chosen by role, 2, 4, 5, 9 and 10 show a tip with updateAt, and
                        // any other status shows a fixed tip.
                        when (bean.status) {
                            0, 1 -> {
                                order_list_item_cancel_tv.visibility = View.VISIBLE
                                order_list_item_finish_tv.visibility = View.GONE
                                order_list_item_revoke_tv.visibility = View.GONE
                                order_list_item_complain_tv.visibility = View.GONE
                                order_list_item_tip_tv.visibility = View.GONE

                                order_list_item_cancel_tv.text = "取消订单"
                            }
                            3 -> {
                                order_list_item_cancel_tv.visibility = View.VISIBLE
                                order_list_item_finish_tv.visibility = View.VISIBLE
                                order_list_item_revoke_tv.visibility = View.GONE
                                order_list_item_complain_tv.visibility = View.GONE
                                order_list_item_tip_tv.visibility = View.GONE

                                order_list_item_cancel_tv.text = "取消订单"
                            }
                            6 -> {
                                if (UserInfo.isCustomer()) {
                                    order_list_item_cancel_tv.visibility = View.GONE
                                    order_list_item_finish_tv.visibility = View.VISIBLE
                                    order_list_item_revoke_tv.visibility = View.GONE
                                    order_list_item_complain_tv.visibility = View.VISIBLE
                                    order_list_item_tip_tv.visibility = View.GONE

                                    order_list_item_finish_tv.text = "同意完成"
                                } else {
                                    order_list_item_cancel_tv.visibility = View.GONE
                                    order_list_item_finish_tv.visibility = View.GONE
                                    order_list_item_revoke_tv.visibility = View.VISIBLE
                                    order_list_item_complain_tv.visibility = View.GONE
                                    order_list_item_tip_tv.visibility = View.GONE

                                    order_list_item_revoke_tv.text = "暂不完成"
                                }
                            }
                            7 -> {
                                if (UserInfo.isCustomer()) {
                                    order_list_item_cancel_tv.visibility = View.GONE
                                    order_list_item_finish_tv.visibility = View.GONE
                                    order_list_item_revoke_tv.visibility = View.VISIBLE
                                    order_list_item_complain_tv.visibility = View.GONE
                                    order_list_item_tip_tv.visibility = View.GONE

                                    order_list_item_revoke_tv.text = "暂不取消"
                                } else {
                                    order_list_item_cancel_tv.visibility = View.VISIBLE
                                    order_list_item_finish_tv.visibility = View.GONE
                                    order_list_item_revoke_tv.visibility = View.GONE
                                    order_list_item_complain_tv.visibility = View.VISIBLE
                                    order_list_item_tip_tv.visibility = View.GONE

                                    order_list_item_cancel_tv.text = "同意取消"
                                }
                            }
                            8 -> {
                                if (UserInfo.isCustomer()) {
                                    order_list_item_cancel_tv.visibility = View.VISIBLE
                                    order_list_item_finish_tv.visibility = View.GONE
                                    order_list_item_revoke_tv.visibility = View.GONE
                                    order_list_item_complain_tv.visibility = View.VISIBLE
                                    order_list_item_tip_tv.visibility = View.GONE

                                    order_list_item_cancel_tv.text = "同意取消"
                                }else{
                                    order_list_item_cancel_tv.visibility = View.GONE
                                    order_list_item_finish_tv.visibility = View.GONE
                                    order_list_item_revoke_tv.visibility = View.VISIBLE
                                    order_list_item_complain_tv.visibility = View.GONE
                                    order_list_item_tip_tv.visibility = View.GONE

                                    order_list_item_revoke_tv.text = "暂不取消"
                                }
                            }
                            2 -> {
                                showTipTextTv("发起支付时间：${bean.updateAt}")
                            }
                            4,10 -> {
                                showTipTextTv("订单完成时间：${bean.updateAt}")
                            }
                            5 -> {
                                showTipTextTv("订单取消时间：${bean.updateAt}")
                            }
                            9 -> {
                                showTipTextTv("发起申诉时间：${bean.updateAt}")
                            }
                            else -> showTipTextTv("订单状态异常")
                        }

                        // Listeners are set again on every bind so that they act on the order now
                        // in the row. Each presenter call is handed as a callback to
                        // OrderExecuteHelper together with the order's status or pay type, and the
                        // helper decides whether and when it runs.
                        order_list_item_cancel_tv.onClick {
                            OrderExecuteHelper.cancel(bean.status,bean.payType){
                                mPresenter?.cancelOrder(bean)
                            }
                        }
                        order_list_item_finish_tv.onClick {
                            OrderExecuteHelper.finish(bean.payType) {
                                mPresenter?.finishOrder(bean)
                            }
                        }
                        order_list_item_revoke_tv.onClick {
                            OrderExecuteHelper.revoke(bean.status){
                                mPresenter?.revokeCancel(bean)
                            }
                        }
                        order_list_item_complain_tv.onClick {
                            OrderExecuteHelper.complain {
                                mPresenter?.complainOrder(bean.id)
                            }
                        }
                    }
                }
            }
    }

    /**
     * Extension on the row view that hides all four action views and shows only the tip with the
     * given text.
     */
    fun View.showTipTextTv(text: String) {
        order_list_item_cancel_tv.visibility = View.GONE
        order_list_item_finish_tv.visibility = View.GONE
        order_list_item_revoke_tv.visibility = View.GONE
        order_list_item_complain_tv.visibility = View.GONE
        order_list_item_tip_tv.visibility = View.VISIBLE

        order_list_item_tip_tv.text = text
    }

    /**
     * Result of finishOrder: finishCallback receives the pay type and two callbacks, one opening
     * the comment screen for the order and one refreshing this list and notifying both main
     * fragments.
     */
    override fun showOrderFinish(listOrder: ListOrder) {
        OrderExecuteHelper.finishCallback(listOrder.payType,{
            CommentActivity.open(mContext,listOrder.id)
        }){
            order_list_refresh.autoRefresh()
            EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            EventBus.getDefault().post(AgentMainFragment.UpdateBannerOrderEvent())
        }
    }

    /**
     * After a cancel only the selected tab is reloaded; the other tabs keep their stored lists
     * until they are refreshed.
     */
    override fun showOrderCancel(listOrder: ListOrder) {
        OrderExecuteHelper.cancelCallback(listOrder.status, listOrder.payType){
            order_list_refresh.autoRefresh()
            EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            EventBus.getDefault().post(AgentMainFragment.UpdateBannerOrderEvent())
        }
    }

    /**
     * Result of complainOrder, handled like the other results: reload the current tab and post the
     * update events.
     */
    override fun showComplain() {
        OrderExecuteHelper.complainCallback{
            order_list_refresh.autoRefresh()
            EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            EventBus.getDefault().post(AgentMainFragment.UpdateBannerOrderEvent())
        }
    }

    /**
     * Result of revokeCancel, handled the same way once revokeCancelCallback runs its callback.
     */
    override fun showRevokeCancel() {
        OrderExecuteHelper.revokeCancelCallback {
            order_list_refresh.autoRefresh()
            EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            EventBus.getDefault().post(AgentMainFragment.UpdateBannerOrderEvent())
        }
    }

    /**
     * Subscribed with EventBus's default thread mode, so this runs on the thread that posted the
     * event and reloads the selected tab.
     */
    @Subscribe
    fun onUpdateOrderEvent(event: UpdateOrderEvent){
        order_list_refresh.autoRefresh()
    }

    // Loaded orders and refresh state of one nav tag
    private class PageBean (var orderList: MutableList<ListOrder>? = null, var willRefresh: Boolean = false)
}
