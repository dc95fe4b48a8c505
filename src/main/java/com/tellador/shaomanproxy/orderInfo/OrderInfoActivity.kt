/*
 * Shows one order's details and lets the signed-in customer or agent act on it. fetchData reads
 * the order id from the launching intent, creates the presenter and asks it for the order; the
 * order comes back through the IOrderInfoView callback showOrderInfo. That callback fills the
 * views, picks the bottom buttons from the order status and the user's role, then requests the
 * other party's profile, whose callback stores the phone number used by the call button. Button
 * taps go through OrderExecuteHelper, which runs a presenter action from a lambda. The show*
 * result callbacks reload the order and post EventBus events so other screens refresh too.
 */
package com.tellador.shaomanproxy.orderInfo

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.Category
import com.tellador.base.entity.Customer
import com.tellador.base.entity.Order
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.PermissionUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.agentMain.AgentMainFragment
import com.tellador.shaomanproxy.comment.CommentActivity
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.customerMain.CustomerMainFragment
import com.tellador.shaomanproxy.message.chat.MessageChatActivity
import com.tellador.shaomanproxy.orderInfo.helper.OrderExecuteHelper
import com.tellador.shaomanproxy.orderList.OrderListActivity
import com.tellador.ui.component.OrderInfoView
import com.tellador.ui.component.agentUser.UserInfoView
import com.tellador.ui.component.categoryChooseGroup.CategoryChooseGroupView
import com.tellador.ui.component.multiMark.MultiMarkView
import com.tellador.ui.widget.SplitLineView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.onClick

class OrderInfoActivity : BaseActivity(), IOrderInfoView {

    companion object {

        private const val INTENT_ORDER_ID = "orderId"

        /**
         * 跳转到订单详情页
         *
         * @param orderId 订单id
         */
        fun open(context: Context, orderId: Long) {
            // Passes the id as an extra under INTENT_ORDER_ID, which fetchData reads back. The
            // context is cast to Activity to set the open animation, so it must be an Activity or
            // the cast throws ClassCastException.
            AnkoInternals.internalStartActivity(context, OrderInfoActivity::class.java,
                    arrayOf(INTENT_ORDER_ID to orderId))
            (context as Activity).overridePendingTransition(
                    R.anim.activity_open_vertical_anim,
                    0)
        }
    }

    /**
     * The close animation is set after super.finish, so leaving plays the vertical animation that
     * mirrors the one chosen in open.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0,
                R.anim.activity_close_vertical_anim)
    }

    /**
     * Set only in showOrderInfo. The chat, finish and cancel buttons, shown before the first order
     * arrives, do nothing until it is set.
     */
    internal lateinit var mOrder: Order

    /**
     * 用户电话
     */
    private var mUserTel = ""

    /**
     * Created in fetchData and nulled in onDestroy. Every use goes through ?., so lambdas that
     * fire after destroy do nothing.
     */
    internal var mPresenter: IOrderInfoPresenter? = null

    /**
     * The presenter is destroyed and cleared before the base class tears down, so late callbacks
     * cannot reach it.
     */
    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.order_info_close_iv).onClick { finish() }

        // mUserTel stays an empty string until showAgentUserInfo or showCustomer has run. The call
        // uses whatever value is present at tap time.
        findViewById<ImageView>(R.id.order_info_call_iv).onClick {
            PermissionUtil.call(mContext, mUserTel)
        }

        findViewById<ImageView>(R.id.order_info_chat_iv).onClick {
            if (!::mOrder.isInitialized) return@onClick
            // The chat target is the other side of the order: a customer chats with agentUserId,
            // an agent with customerId. The id is passed as a string.
            val id = if (UserInfo.isCustomer()) mOrder.agentUserId
            else mOrder.customerId
            MessageChatActivity.open(mContext, id.toString())
        }

        findViewById<TextView>(R.id.order_info_finish_tv).onClick {
            if (!::mOrder.isInitialized) return@onClick
            // finishOrder runs only if OrderExecuteHelper invokes the lambda; the helper receives
            // the pay type to make that choice.
            OrderExecuteHelper.finish(mOrder.payType) {
                mPresenter?.finishOrder()
            }
        }

        findViewById<TextView>(R.id.order_info_cancel_tv).onClick {
            if (!::mOrder.isInitialized) return@onClick
            OrderExecuteHelper.cancel(mOrder.status, mOrder.payType)
            {
                mPresenter?.cancelOrder()
            }
        }

        findViewById<TextView>(R.id.order_info_revoke_tv).onClick {
            OrderExecuteHelper.revoke(mOrder.status) {
                mPresenter?.revokeCancel()
            }
        }

        findViewById<TextView>(R.id.order_info_complain_tv).onClick {
            OrderExecuteHelper.complain {
                mPresenter?.complainOrder()
            }
        }
    }

    override fun fetchData() {
        // Falls back to 0 when the extra is absent, and that 0 is passed on to getOrderInfo
        // unchanged.
        val orderId = mContext.intent.getLongExtra(INTENT_ORDER_ID, 0)
        mPresenter = OrderInfoPresenter()
        // init must come before getOrderInfo, so the presenter already holds this view and the
        // data manager when the request starts.
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        mPresenter?.getOrderInfo(orderId)
    }

    override fun showOrderInfo(order: Order) {
        // Assigned first because initBottomBtn, the click handlers and the show* callbacks all
        // read mOrder.
        mOrder = order
        findViewById<TextView>(R.id.order_info_category_tv).text = order.category
        GlideUtil.setImage(findViewById(R.id.order_info_category_iv),
                Category.getCategoryIcon(order.category))
        findViewById<MultiMarkView>(R.id.order_info_mark_view).init(
                order.mark, order.voiceMark, order.photoMark
        )
        // The price is shown only when offerPrice is non-blank, is not "0.00" and does not parse
        // to 0.0. For example, "0" fails the third test and "12.50" passes. A non-numeric string
        // parses to null, which is not 0.0, so it is shown as is. Every other case shows the fixed
        // fallback text.
        if (!order.offerPrice.isBlank() && order.offerPrice != "0.00"
                && order.offerPrice.toDoubleOrNull() != 0.0
        ) {
            val sp = SpannableString("￥${order.offerPrice}")
            // The span covers index 0 to 1, only the ￥ sign, and gives it an absolute 13dp size in
            // pixels. In "￥12.50" only the sign changes; the digits keep the TextView's own size.
            sp.setSpan(
                    AbsoluteSizeSpan(ScreenUtil.dp2px(13)), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.order_info_price_tv).text = sp
        } else {
            findViewById<TextView>(R.id.order_info_price_tv).text = "订单已取消"
        }
        findViewById<CategoryChooseGroupView>(R.id.order_info_choose_group_view).init(
                order.category, order.chooseGroup
        )
        // Called after init so the group shows the order's choices without allowing edits.
        findViewById<CategoryChooseGroupView>(R.id.order_info_choose_group_view).readonly()
        findViewById<OrderInfoView>(R.id.order_info_order_view).init(order)
        // Runs after mOrder is set, since it reads mOrder.status.
        initBottomBtn()
        //如果是客户就请求营销人员信息
        if (UserInfo.isCustomer()) {
            // The reply arrives in showAgentUserInfo for customers or in showCustomer for agents;
            // either one sets mUserTel.
            mPresenter?.getAgentUserInfo(order.agentUserId)
        } else {
            mPresenter?.getCustomerInfo(order.customerId)
        }
    }

    /**
     * 初始化底部按钮
     */
    private fun initBottomBtn() {
        // Each branch sets visibility only for the views it names. Customer status 8 and agent
        // statuses 7 and 8 leave the other buttons as the layout or the previous call left them.
        // This matters because showOrderInfo runs again after each action reloads the order.
        if (UserInfo.isCustomer()) {
            //客户
            when (mOrder.status) {
                3 -> {
                    findViewById<TextView>(R.id.order_info_cancel_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.order_info_finish_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.order_info_revoke_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.order_info_complain_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.order_info_tip_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.order_info_finish_tv).text = "确认完成"
                }
                6 -> {
                    findViewById<TextView>(R.id.order_info_cancel_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.order_info_finish_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.order_info_revoke_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.order_info_complain_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.order_info_tip_tv).visibility = View.GONE
                    // This final assignment wins over the GONE set above, so status 6 ends with
                    // finish and complain visible and the tip hidden.
                    findViewById<TextView>(R.id.order_info_complain_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.order_info_finish_tv).text = "同意完成"
                }
                // showTipTextBtn hides every action button first; revoke is then made visible
                // again on top of the tip.
                7 -> {
                    showTipTextBtn(mOrder.status)
                    findViewById<TextView>(R.id.order_info_revoke_tv).visibility = View.VISIBLE
                }
                8 -> {
                    findViewById<TextView>(R.id.order_info_finish_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.order_info_complain_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.order_info_cancel_tv).text = "同意取消"
                }
                // These statuses show only the tip. Any status not listed passes -1 to
                // getOrderStatusText.
                4, 5, 9, 10 -> showTipTextBtn(mOrder.status)
                else -> showTipTextBtn(-1)
            }
        } else {
            //营销人员
            when (mOrder.status) {
                6 -> {
                    showTipTextBtn(mOrder.status)
                    findViewById<TextView>(R.id.order_info_revoke_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.order_info_revoke_tv).text = "暂不完成"
                }
                8 -> {
                    showTipTextBtn(mOrder.status)
                    findViewById<TextView>(R.id.order_info_revoke_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.order_info_revoke_tv).text = "暂不取消"
                }
                3 -> {
                    findViewById<TextView>(R.id.order_info_cancel_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.order_info_finish_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.order_info_revoke_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.order_info_complain_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.order_info_tip_tv).visibility = View.GONE
                }
                7 -> {
                    findViewById<TextView>(R.id.order_info_finish_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.order_info_complain_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.order_info_cancel_tv).text = "同意取消"
                }
                4, 5, 9, 10 -> showTipTextBtn(mOrder.status)
                else -> showTipTextBtn(-1)
            }
        }
    }

    /**
     * Hides all four action buttons and shows the tip with the text for the given status. Callers
     * that need a button re-show it after this call.
     */
    private fun showTipTextBtn(status: Int) {
        findViewById<TextView>(R.id.order_info_cancel_tv).visibility = View.GONE
        findViewById<TextView>(R.id.order_info_finish_tv).visibility = View.GONE
        findViewById<TextView>(R.id.order_info_revoke_tv).visibility = View.GONE
        findViewById<TextView>(R.id.order_info_complain_tv).visibility = View.GONE
        findViewById<TextView>(R.id.order_info_tip_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.order_info_tip_tv).text = Order.getOrderStatusText(status)
    }

    override fun showAgentUserInfo(agentUser: AgentUser) {
        // Stored so the call button dials this agent.
        mUserTel = agentUser.tel
        findViewById<UserInfoView>(R.id.order_info_user_view).init(agentUser)
        // The section title is built from UserInfo.agentTitle, not from a fixed string.
        findViewById<SplitLineView>(R.id.order_info_user_slv).setText(
                "${UserInfo.agentTitle}信息展示"
        )
    }

    /**
     * Same as showAgentUserInfo, but for the customer shown to an agent.
     */
    override fun showCustomer(customer: Customer) {
        mUserTel = customer.tel
        findViewById<UserInfoView>(R.id.order_info_user_view).init(customer)
        findViewById<SplitLineView>(R.id.order_info_user_slv).setText(
                "客户信息展示"
        )
    }

    override fun showOrderFinish() {
        // OrderExecuteHelper picks one of the two lambdas using the pay type. The first opens
        // CommentActivity for this order. The trailing one reloads the order and posts the three
        // update events.
        OrderExecuteHelper.finishCallback(mOrder.payType, {
            //打开评论
            CommentActivity.open(mContext, mOrder.id)
        }) {
            //未打开评论
            //更新订单信息
            mPresenter?.getOrderInfo(mOrder.id)
            //更新订单列表
            EventBus.getDefault().post(OrderListActivity.UpdateOrderEvent())
            //更新客户首页订单
            EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            //更新营销人员首页滚动列表
            EventBus.getDefault().post(AgentMainFragment.UpdateBannerOrderEvent())
        }

    }

    override fun showOrderCancel() {
        // The status and pay type go to the helper along with the refresh lambda: reload this
        // order, then post the same three update events as the other callbacks.
        OrderExecuteHelper.cancelCallback(mOrder.status, mOrder.payType) {
            mPresenter?.getOrderInfo(mOrder.id)
            EventBus.getDefault().post(OrderListActivity.UpdateOrderEvent())
            EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            EventBus.getDefault().post(AgentMainFragment.UpdateBannerOrderEvent())
        }
    }

    override fun showRevokeCancel() {
        // Refreshes the same way after a revoke: the order is reloaded, which reruns showOrderInfo
        // and initBottomBtn.
        OrderExecuteHelper.revokeCancelCallback {
            mPresenter?.getOrderInfo(mOrder.id)
            EventBus.getDefault().post(OrderListActivity.UpdateOrderEvent())
            EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            EventBus.getDefault().post(AgentMainFragment.UpdateBannerOrderEvent())
        }
    }

    override fun showOrderComplain() {
        // Refreshes the same way after a complaint, so the buttons match the order's new status.
        OrderExecuteHelper.complainCallback {
            mPresenter?.getOrderInfo(mOrder.id)
            EventBus.getDefault().post(OrderListActivity.UpdateOrderEvent())
            EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            EventBus.getDefault().post(AgentMainFragment.UpdateBannerOrderEvent())
        }
    }

    /**
     * Returns the layout resource this screen inflates.
     */
    override fun attachLayoutId() = R.layout.order_info_activity
}
