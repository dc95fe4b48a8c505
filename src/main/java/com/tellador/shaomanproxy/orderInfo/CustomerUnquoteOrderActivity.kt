/*
 * Shows a customer's order that has not yet been quoted and lets the customer cancel it. fetchData
 * builds an OrderInfoPresenter, gives it this activity as its view plus the shared data manager,
 * and asks for the order whose id came in the intent. The presenter answers through showOrderInfo,
 * which stores the order and fills in the category, marks, choice group and order summary views.
 * The cancel button goes through OrderExecuteHelper with the order's status and pay type before it
 * calls the presenter, and a successful cancel comes back in showOrderCancel. Only showOrderInfo
 * and showOrderCancel do any work; the other view callbacks are empty here.
 */
package com.tellador.shaomanproxy.orderInfo

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.Category
import com.tellador.base.entity.Customer
import com.tellador.base.entity.Order
import com.tellador.base.utils.GlideUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.customerMain.CustomerMainFragment
import com.tellador.shaomanproxy.orderInfo.helper.OrderExecuteHelper
import com.tellador.shaomanproxy.orderList.OrderListActivity
import com.tellador.ui.component.OrderInfoView
import com.tellador.ui.component.categoryChooseGroup.CategoryChooseGroupView
import com.tellador.ui.component.multiMark.MultiMarkView

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

/*
客户待报价订单详情，可取消订单
*/
class CustomerUnquoteOrderActivity : BaseActivity(), IOrderInfoView {
    /**
     * Set only in showOrderInfo. The cancel button does nothing until it is set; showOrderCancel
     * follows a cancel, so it is set by then.
     */
    private lateinit var mOrder: Order
    private var mPresenter: IOrderInfoPresenter?=null

    /**
     * Intent extra keys, shared by the open helpers and fetchData.
     */
    companion object {
        private const val INTENT_ORDER_ID = "orderId"
        private const val INTENT_QUOTED = "quoted"

        /**
         * Starts this screen with only the order id, which fetchData reads back under
         * INTENT_ORDER_ID.
         */
        fun open(context: Context, orderId: Long) {
            context.startActivity<CustomerUnquoteOrderActivity>(
                INTENT_ORDER_ID to orderId
            )
        }

        /**
         * Same as open, but also puts the quoted flag as true.
         */
        fun openQuoted(context: Context, orderId: Long) {
            context.startActivity<CustomerUnquoteOrderActivity>(
                INTENT_ORDER_ID to orderId,
                INTENT_QUOTED to true
            )
        }
    }

    override fun initView() {
        findViewById<ImageView>(R.id.customer_unquote_order_close_iv).onClick {
            finish()
        }
        findViewById<TextView>(R.id.customer_unquote_order_cancel_tv).onClick {
            // The order arrives asynchronously, so a tap before showOrderInfo has run is ignored
            // instead of reading an unset lateinit.
            if (!::mOrder.isInitialized) return@onClick
            // Status and pay type go to the helper along with the block that asks the presenter to
            // cancel. The presenter cancels by the order id it stored itself, not by this
            // activity's copy.
            OrderExecuteHelper.cancel(mOrder.status,mOrder.payType){
                mPresenter?.cancelOrder()
            }
        }
    }

    override fun fetchData() {
        mPresenter = OrderInfoPresenter()
        mPresenter?.init(
            this,
            DataManagerFactory.getDataManager()
        )
        // If the extra is missing, this requests order id 0.
        mPresenter?.getOrderInfo(mContext.intent.getLongExtra(INTENT_ORDER_ID,0L))
    }

    override fun attachLayoutId(): Int {
        return R.layout.customer_unquote_order_activity
    }

    override fun showOrderInfo(order: Order) {
        mOrder = order
        findViewById<TextView>(R.id.customer_unquote_order_category_tv).text=order.category
        GlideUtil.setImage(findViewById<ImageView>(R.id.customer_unquote_order_category_iv), Category.getCategoryIcon(order.category))
        findViewById<MultiMarkView>(R.id.customer_unquote_order_mark_view).init(order.mark,order.voiceMark,order.photoMark)
        findViewById<CategoryChooseGroupView>(R.id.customer_unquote_order_choose_group_view).init(order.category,order.chooseGroup)
        findViewById<CategoryChooseGroupView>(R.id.customer_unquote_order_choose_group_view).readonly()
        findViewById<OrderInfoView>(R.id.customer_unquote_order_order_view).init(order)
    }

    override fun showAgentUserInfo(agentUser: AgentUser) {

    }

    override fun showCustomer(customer: Customer) {

    }

    override fun showOrderCancel() {
        OrderExecuteHelper.cancelCallback(mOrder.status,mOrder.payType){
            // Posts refresh events to both the order list and the customer main screen before this
            // screen closes.
            EventBus.getDefault().post(OrderListActivity.UpdateOrderEvent())
            EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            finish()
        }
    }

    override fun showRevokeCancel() {

    }

    override fun showOrderFinish() {

    }

    override fun showOrderComplain() {

    }
}
