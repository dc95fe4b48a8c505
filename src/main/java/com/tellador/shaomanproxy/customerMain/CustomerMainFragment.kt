/*
 * Shows the customer home screen: a category bar, a filter menu, a paged list of agents, and a
 * banner of the customer's orders above a card for placing a new requirement. initView binds the
 * views and wires their callbacks, then fetchData creates the presenter, loads the menu's default
 * filters, asks for the first agent page and the order list, and registers on EventBus last.
 * Category and filter changes rewrite mOptions and reload the agents through renderAgentShow, and
 * the presenter answers through setAgentShowViewData and setCustomerMainOrder. The three nested
 * event classes trigger an order reload, a category bar redraw or a badge decrement, and onDestroy
 * releases the presenter and unregisters.
 */
package com.tellador.shaomanproxy.customerMain

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.CustomerMainOrder
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.AnimUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseFragment
import com.tellador.shaomanproxy.commonMain.widget.CommonMainCategoryBarView
import com.tellador.shaomanproxy.customerMain.widget.CustomerMainTopBannerView
import com.tellador.shaomanproxy.customerMainForm.CustomerFormActivity
import com.tellador.shaomanproxy.customerMainOrder.CustomerMainOrderActivity
import com.tellador.shaomanproxy.message.chat.MessageChatActivity
import com.tellador.shaomanproxy.orderInfo.CustomerUnquoteOrderActivity
import com.tellador.shaomanproxy.orderInfo.OrderInfoActivity
import com.tellador.shaomanproxy.pay.PayActivity
import com.tellador.ui.component.AgentCategoryDialog
import com.tellador.ui.component.agentShow.AgentShowRecyclerView
import com.tellador.ui.component.optionMenu.SelectOptionMenuView

import es.dmoral.toasty.Toasty

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick

class CustomerMainFragment : BaseFragment(), ICustomerMainView {
    ///////////////////////////////////////////////////////////////////////////
    // views
    ///////////////////////////////////////////////////////////////////////////
    private lateinit var mOptionMenuView: SelectOptionMenuView
    internal lateinit var mCategoryBarView: CommonMainCategoryBarView
    internal lateinit var mOrderBannerView: CustomerMainTopBannerView

    //下单需求卡
    internal lateinit var mOrderRl: RelativeLayout
    internal lateinit var mRequirementCard: View

    private lateinit var mAgentShowView: AgentShowRecyclerView

    ///////////////////////////////////////////////////////////////////////////
    // params
    ///////////////////////////////////////////////////////////////////////////
    //商品分类 id
    internal var mCategoryId: Int = 0

    //数据展示 Presenter
    private var mPresenter: ICustomerMainPresenter? = null

    //条件筛选参数
    private var mOptions: MutableMap<String, Any> = mutableMapOf()

    //代办展示页数
    private var mAgentShowPage = 1

    /**
     * Nulling the presenter after destroy turns any later renderAgentShow or event-driven reload
     * into a no-op, because every call goes through mPresenter?.
     */
    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initView(root: View) {
        mCategoryBarView = root.findViewById(R.id.customer_main_category_bar)
        mOptionMenuView = root.findViewById(R.id.customer_main_option_menu)

        mOrderRl = root.findViewById(R.id.customer_main_order_rl)
        mOrderBannerView = root.findViewById(R.id.customer_main_order_top_banner)
        mRequirementCard = root.findViewById(R.id.customer_main_order_requirement_card)
        mAgentShowView = root.findViewById(R.id.customer_main_agent_show)

        initCategoryBar()
        initOptionMenu()

        initExchangeLayoutAction()
        initAgentShowRecyclerView()
        initRequirementCard()
        initOrderBannerView()
    }

    /**
     * The presenter must be created before renderAgentShow, since a null presenter would silently
     * skip the first agent request.
     */
    override fun fetchData() {
        mPresenter = CustomerMainPresenter().also {
            it.init(this, DataManagerFactory.getDataManager())
        }
        // toMutableMap makes a new map, so writing the "category" key later does not change the
        // menu's own defaults.
        mOptions = mOptionMenuView.defaultOptions.toMutableMap()
        renderAgentShow()
        mPresenter?.initMainOrderDataList()
        EventBus.getDefault().register(this)
    }

    private fun initOptionMenu() {
        mOptionMenuView.init(1)
        mOptionMenuView.onChecked {
            // The whole option set is replaced on each check, and renderAgentShow puts the
            // category key back.
            mOptions = it.toMutableMap()
            renderAgentShow()
        }
    }

    //按筛选条件加载代办列表
    private fun renderAgentShow(isRefresh: Boolean = true) {
        // The category is written on every call, so a new filter set never loses it. The page sent
        // is the last value kept by setAgentShowViewData.
        mOptions["category"] = mCategoryId
        mPresenter?.initAgentShowDataList(mOptions, mAgentShowPage, isRefresh)
    }

    //下单需求卡的显示与隐藏动画
    private fun initExchangeLayoutAction() {
        // GONE is set only in the end callback of the bottom animation, so the card stays laid out
        // while it slides away.
        mOrderRl.onClick {
            AnimUtil.hideAnimAlpha(mOrderBannerView)
            AnimUtil.hideAnimFromBottom(mRequirementCard) {
                mOrderRl.visibility = View.GONE
            }
        }
        // VISIBLE is set before the show animations start so that they can be seen.
        mAgentShowView.onLayoutClick {
            mOrderRl.visibility = View.VISIBLE
            AnimUtil.showAnimAlpha(mOrderBannerView)
            AnimUtil.showAnimFromBottom(mRequirementCard)
        }
    }

    //代办列表 AgentItem
    private fun initAgentShowRecyclerView() {
        mAgentShowView.onAssignOrder { category, agentId ->
            CustomerFormActivity.open(mContext, category, agentId)
        }
        mAgentShowView.onChat {
            MessageChatActivity.open(mContext, it)
        }
        // Passing false makes the result append to the list and lets the page counter advance.
        mAgentShowView.onGetMoreData {
            renderAgentShow(false)
        }
    }

    //下单需求卡
    @SuppressLint("SetTextI18n")
    private fun initRequirementCard() {
        // The title, icon and wording are read from UserInfo once at init and are not refreshed
        // afterwards in this class.
        mRequirementCard.findViewById<TextView>(R.id.customer_main_requirement_title).text =
            "${UserInfo.agentTitle}需求"
        mRequirementCard.findViewById<ImageView>(R.id.customer_main_requirement_icon_iv)
            .setImageResource(
                if (UserInfo.isProxy()) R.mipmap.customer_main_requirement_icon
                else R.mipmap.customer_main_requirement_ant_icon
            )

        mRequirementCard.findViewById<TextView>(R.id.customer_main_requirement_content_middle_tv).text =
            if (UserInfo.isProxy()) "想办" else "想招"
        mRequirementCard.findViewById<TextView>(R.id.customer_main_requirement_content_end_tv).text =
            if (UserInfo.isProxy()) "什么事" else "什么工"
        mRequirementCard.onClick {
            AgentCategoryDialog(mContext)
                .Builder()
                .setAgentCategoryType(1)
                .onOrder {
                    // The chosen category is matched against the orders now in the banner, so only
                    // one open order per category can be placed from this card.
                    val order = mOrderBannerView
                        .getDataList()
                        .find { bean -> bean.category == it }
                    if (order == null) {
                        CustomerFormActivity.open(mContext, it)
                    } else {
                        Toasty.normal(
                            mContext, "您当前的${it}订单尚未完成，请先完成后再下" +
                                    "该类订单，若您想修改订单条件可取消后重新下单。"
                        ).show()
                    }
                }
                .create()
                .show()
        }
    }

    //展示的商品分类
    private fun initCategoryBar() {
        // A category picked in the dialog is checked on the bar and then reloads the list, the
        // same as tapping a bar item directly.
        mCategoryBarView.onMoreButtonClickListener {
            AgentCategoryDialog(mContext)
                .Builder()
                .setAgentCategoryType(2)
                .onSelect {
                    mCategoryBarView.checkCategory(it)
                    mCategoryId = it
                    renderAgentShow()
                }.create().show()
        }.onItemCheckedListener { category ->
            mCategoryId = category.id
            renderAgentShow()
        }
    }

    /**
     * A refresh resets the counter to 1, a non-empty append adds one and an empty append only
     * shows the toast. For example, after a refresh the counter is 1, two appends with items make
     * it 3, and a third, empty append leaves it at 3.
     */
    override fun setAgentShowViewData(list: List<AgentUser>, isRefresh: Boolean) {
        if (isRefresh) {
            mAgentShowPage = 1
        } else {
            if (list.isNotEmpty()) {
                mAgentShowPage++
            } else {
                //已为您加载了全部的数据
                Toasty.normal(mContext, "已为您加载了全部的数据").show()
            }
        }
        // addData is called even for an empty list, and the introduce text is updated on every
        // response for the current category.
        mAgentShowView.addData(list, isRefresh)
        mAgentShowView.setIntroduce(mCategoryId)
    }

    private fun initOrderBannerView() {
        mOrderBannerView.init()
        mOrderBannerView.onBannerItemClick {
            // Status 0 opens the unquoted order screen, 1 opens the main order screen, 2 opens
            // payment, and any other status opens the general order info screen.
            when (it.status) {
                0 -> {
                    //待报价
                    CustomerUnquoteOrderActivity.open(mContext, it.id)
                }
                1 -> {
                    CustomerMainOrderActivity.open(mContext, it.id)
                }
                2 -> {
                    //待支付
                    PayActivity.open(mContext, it.id)
                }
                else -> {
                    //其他
                    OrderInfoActivity.open(mContext, it.id)
                }
            }
        }
    }

    override fun setCustomerMainOrder(list: MutableList<CustomerMainOrder>) {
        if (list.isNotEmpty()) {
            // An extra CustomerMainOrder(-1) is appended in place to a non-empty list only. An
            // empty list reaches the banner without it.
            list.add(CustomerMainOrder(-1))
        }
        mOrderBannerView.setDataList(list)
    }

    override fun attachLayoutId(): Int = R.layout.customer_main_fragment

    /**
     * These carry no data apart from the order id, so their handlers reload or redraw the whole
     * section.
     */
    class UpdateOrderEvent
    class MinusBannerBadgeEvent(val orderId: Long)
    class UpdateCategoriesEvent

    /**
     * With the default Subscribe mode, these handlers run on the thread that posts the event.
     */
    @Subscribe
    fun onUpdateOrderEvent(event: UpdateOrderEvent) {
        mPresenter?.initMainOrderDataList()
    }

    @Subscribe
    fun onUpdateCategoriesEvent(event: UpdateCategoriesEvent) {
        mCategoryBarView.renderData()
    }

    @Subscribe
    fun onMinusBannerBadgeEvent(event: MinusBannerBadgeEvent) {
        // Only the banner item whose order id matches has its badge lowered.
        mOrderBannerView.minusBadgeNumber(event.orderId)
    }
}
