/*
 * Shows an agent's order feed, grouped by category, with a top banner of orders. A category bar
 * and a filter menu update the category id and the options map, and each change starts the
 * pull-to-refresh layout. Its listener sends both to the presenter and also asks for the banner
 * orders. The presenter answers through renderOrderList and setBannerData. initView wires the
 * widgets before fetchData creates the presenter, and EventBus events, registered in fetchData and
 * unregistered in onDestroy, trigger refreshes from elsewhere.
 */
package com.tellador.shaomanproxy.agentMain

import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cazaea.sweetalert.SweetAlertDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.AgentMainList
import com.tellador.base.entity.AgentMainOrder
import com.tellador.base.entity.Category
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.agentQuote.AgentQuoteActivity
import com.tellador.shaomanproxy.common.BaseFragment
import com.tellador.shaomanproxy.commonMain.widget.CommonMainCategoryBarView
import com.tellador.shaomanproxy.orderInfo.OrderInfoActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import com.tellador.ui.adapter.SuperAdapter
import com.tellador.ui.component.AgentCategoryDialog
import com.tellador.ui.component.optionMenu.SelectOptionMenuView
import com.tellador.ui.widget.EmptyView
import com.tellador.ui.widget.NoScrollListView
import com.tellador.ui.widget.SweetAlertTipDialog
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick

class AgentMainFragment : BaseFragment(), IAgentMainView {

    private lateinit var mCategoryBarView: CommonMainCategoryBarView
    /**
     * Stays null until fetchData runs, and every call uses a safe call, so a refresh fired before
     * then does nothing.
     */
    private var mPresenter: IAgentMainPresenter? = null
    private lateinit var mOptionMenuView: SelectOptionMenuView
    /**
     * Sent under the "category" key on every refresh; it stays 0 until a category is picked from
     * the bar or the dialog.
     */
    var mCategoryId: Int = 0

    /**
     * Filter values for getOrderList; the menu replaces the whole map on each check, so the
     * category key has to be added again in onRefresh.
     */
    private var mOptions: MutableMap<String, Any> = mutableMapOf()

    /**
     * The presenter is destroyed and the fragment leaves EventBus before the base class tears
     * down.
     */
    override fun onDestroy() {
        mPresenter?.destroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initView(root: View) {
        mCategoryBarView = root.findViewById(R.id.agent_main_category_bar_view)
        mOptionMenuView = root.findViewById(R.id.agent_main_option_menu)
        initOptionMenu()
        initCategoryBar()
        initRefresh()
        initOrderBannerView()
        // Text shown by the empty view when renderOrderList gets an empty list.
        requireView().findViewById<EmptyView>(R.id.agent_main_empty_view).setText("当前暂时没有订单，请耐心等待")
    }

    override fun fetchData() {
        mPresenter = AgentMainPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        // Orders load automatically only when the user has categories; otherwise
        // checkAgentCategory shows the setup dialog and the list stays empty, while banner orders
        // are requested either way.
        if (checkAgentCategory()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.agent_main_refresh).autoRefresh()
        }
        mPresenter?.getBannerOrderList()
        // Pairs with the unregister in onDestroy; events posted before this line are not received.
        EventBus.getDefault().register(this)
    }

    private fun initOptionMenu() {
        mOptionMenuView.init(2)
        // Starting from the menu's defaults gives the first refresh filter values before the user
        // checks anything.
        mOptions = mOptionMenuView.defaultOptions.toMutableMap()
        mOptionMenuView.onChecked {
            // toMutableMap makes a new map, so writing the category key later does not touch the
            // menu's own map.
            mOptions = it.toMutableMap()
            requireView().findViewById<SmartRefreshLayout>(R.id.agent_main_refresh).autoRefresh()
        }
    }

    /**
     * Returns true if at least one category is set; with none, it shows a dialog whose confirm
     * button opens the category settings and dismisses the dialog, then returns false.
     */
    private fun checkAgentCategory(): Boolean {
        if (UserInfo.categoryList.isEmpty()) {
            SweetAlertTipDialog(mContext).setTitleText("设置${UserInfo.roleName}分类")
                .setContentText("您尚未选择${UserInfo.roleName}分类，设置后方可接单赚赏金，请认真选择填写。")
                .setConfirmText("立即前往")
                .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(sweetAlertDialog: SweetAlertDialog?) {
                        UserCenterActivity.openAgentCategory(mContext)
                        sweetAlertDialog!!.dismissWithAnimation()
                    }

                }).show()
        }
        // The dialog does not block, so this is still false right after it is shown.
        return UserInfo.categoryList.isNotEmpty()
    }

    private fun initCategoryBar() {
        // A category can come from the more-button dialog, which also checks it in the bar, or
        // from a tap on a bar item; both store the id and refresh.
        mCategoryBarView.onMoreButtonClickListener {
            AgentCategoryDialog(mContext).Builder().setAgentCategoryType(2)
                .onSelect {
                    mCategoryBarView.checkCategory(it)
                    mCategoryId = it
                    requireView().findViewById<SmartRefreshLayout>(R.id.agent_main_refresh).autoRefresh()
                }.create().show()
        }.onItemCheckedListener {
            mCategoryId = it.id
            requireView().findViewById<SmartRefreshLayout>(R.id.agent_main_refresh).autoRefresh()
        }
    }

    private fun initRefresh() {
        // No paging: each refresh replaces the whole list.
        requireView().findViewById<SmartRefreshLayout>(R.id.agent_main_refresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.agent_main_refresh)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Written just before the request because the menu may have replaced mOptions
                    // since the last refresh.
                    mOptions["category"] = mCategoryId
                    mPresenter?.getOrderList(mOptions)
                    mPresenter?.getBannerOrderList()
                }
            })
    }

    /**
     * The container is cleared first so repeated refreshes don't stack cards; finishRefresh runs
     * in both branches to stop the spinner.
     */
    override fun renderOrderList(list: List<AgentMainList>) {
        requireView().findViewById<LinearLayout>(R.id.agent_main_order_ll).removeAllViews()
        if (list.isNotEmpty()) {
            requireView().findViewById<EmptyView>(R.id.agent_main_empty_view).visibility = View.GONE
            list.forEach {
                requireView().findViewById<LinearLayout>(R.id.agent_main_order_ll)
                    .addView(createOrderView(it.category, it.orderList))
            }
        } else {
            requireView().findViewById<EmptyView>(R.id.agent_main_empty_view).visibility = View.VISIBLE
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.agent_main_refresh).finishRefresh()
    }

    private fun initOrderBannerView() {
        requireView().findViewById<AgentMainTopBannerView>(R.id.agent_main_top_banner_view).init()
        requireView().findViewById<AgentMainTopBannerView>(R.id.agent_main_top_banner_view).onBannerItemClick {
            OrderInfoActivity.open(mContext, it.id)
        }
    }

    override fun setBannerData(list: List<AgentMainOrder>) {
        if (list.isEmpty()) {
            requireView().findViewById<AgentMainTopBannerView>(R.id.agent_main_top_banner_view).visibility = View.GONE
            // With no banner the scroll view fills its parent; while the banner shows it keeps a
            // 60dp bottom margin.
            requireView().findViewById<NestedScrollView>(R.id.agent_main_order_scroll).layoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            requireView().findViewById<AgentMainTopBannerView>(R.id.agent_main_top_banner_view).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.agent_main_order_scroll).layoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    bottomMargin = ScreenUtil.dp2px(60)
                }
        }
        val data = list.toMutableList()
        if (list.isNotEmpty()) {
            // A non-empty list gets one more entry with id -1 added at the end, so two banner
            // orders become three items; an empty list stays empty.
            data.add(AgentMainOrder(-1L))
        }
        requireView().findViewById<AgentMainTopBannerView>(R.id.agent_main_top_banner_view).setDataList(data)
    }

    /**
     * Builds one category card that shows at most three orders. Tapping the switch appends the
     * rest to the adapter's list and hides the switch; for example, five orders add positions 3
     * and 4. A toast is shown even when there was nothing to add.
     */
    private fun createOrderView(category: String, list: List<AgentMainList.AgentMainOrder>): View {
        // subList is a view on the list, so toMutableList copies it into a separate list that the
        // adapter can grow.
        val tempList = if (list.size > 3) list.subList(0, 3) else list
        val list1 = tempList.toMutableList()
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.agent_main_order_view, requireView().findViewById<LinearLayout>(R.id.agent_main_order_ll), false
        )
        view.findViewById<TextView>(R.id.agent_main_order_title_category_tv).text = category
        view.findViewById<TextView>(R.id.agent_main_order_title_switch_tv).onClick {
            if (list.size > 3) {
                list1.addAll(list.subList(3, list.size))
                val listView = view.findViewById<NoScrollListView>(R.id.agent_main_order_lv)
                (listView.adapter as SuperAdapter<AgentMainList.AgentMainOrder>).notifyDataSetChanged()
            }
            Toasty.normal(mContext, "已为您展示了全部的订单").show()
            // Hiding the switch stops a second tap from appending the same orders again.
            view.findViewById<TextView>(R.id.agent_main_order_title_switch_tv).visibility = View.INVISIBLE
        }
        GlideUtil.setImage(
            view.findViewById<ImageView>(R.id.agent_main_order_title_category_iv), Category.getCategoryIcon(category)
        )
        view.findViewById<NoScrollListView>(R.id.agent_main_order_lv)
            .setAdapter(object : SuperAdapter<AgentMainList.AgentMainOrder>(
                mContext, list1,
                R.layout.agent_main_order_view_item
            ) {
                override fun convert(holder: SuperAdapter.ViewHolder, item: AgentMainList.AgentMainOrder, position: Int) {
                    (holder.convertView as ViewGroup).findViewById<TextView>(R.id.agent_main_order_view_item_nickname_tv).text =
                        item.customerNickname
                    (holder.convertView as ViewGroup).findViewById<TextView>(R.id.agent_main_order_view_item_quote_tv).onClick {
                        // Indexes the full list, not list1; positions match because list1 holds
                        // list's first items in the same order.
                        AgentQuoteActivity.openQuote(this@AgentMainFragment.mContext, list[position].id)
                    }
                }
            })
        return view
    }

    /**
     * A quote event reloads orders and banner, a banner event reloads only the banner, and a
     * categories event redraws the bar.
     */
    @Subscribe
    fun onQuoteOrderEvent(event: QuoteOrderEvent) {
        requireView().findViewById<SmartRefreshLayout>(R.id.agent_main_refresh).autoRefresh()
    }

    @Subscribe
    fun onUpdateBannerOrderEvent(event: UpdateBannerOrderEvent) {
        mPresenter?.getBannerOrderList()
    }

    @Subscribe
    fun onUpdateCategoriesEvent(event: UpdateCategoriesEvent) {
        mCategoryBarView.renderData()
    }

    override fun attachLayoutId(): Int = R.layout.agent_main_fragment

    /**
     * Marker classes with no fields; only their type is used to route events to the subscribers
     * above.
     */
    class UpdateBannerOrderEvent

    class QuoteOrderEvent

    class UpdateCategoriesEvent

}
