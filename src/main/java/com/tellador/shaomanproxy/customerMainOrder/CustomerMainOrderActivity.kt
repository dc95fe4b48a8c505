/*
 * Shows one order with the quotes made on it and lets the customer open a bottom sheet for a
 * chosen quote to see its price, the quoting person's details and the option groups, then call,
 * chat or confirm the quote. `fetchData` creates the presenter and asks it for the order. The
 * presenter answers through the `ICustomerMainOrderView` callbacks (`setOrderView`,
 * `setQuoteList`, `setAgentUserInfoView`, `setPrice`, `showConfirmSuccess`), which fill the fields
 * the click handlers later read. Opening the sheet asks the presenter for that quote's details,
 * and confirming goes back through the presenter. EventBus messages reload the quote list or close
 * the screen after payment.
 */
package com.tellador.shaomanproxy.customerMainOrder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.support.design.widget.BottomSheetBehavior
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.Category
import com.tellador.base.entity.Order
import com.tellador.base.entity.Quote
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.AnimUtil
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.PermissionUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.customerMain.CustomerMainFragment
import com.tellador.shaomanproxy.message.chat.MessageChatActivity
import com.tellador.shaomanproxy.pay.PayActivity

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.customer_main_order_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.margin
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class CustomerMainOrderActivity : BaseActivity(), ICustomerMainOrderView {
    /**
     * Controls the sheet. Its `isHideable` flag also tells whether the sheet is open: `openSheet`
     * sets it to false and `closeSheet` sets it to true.
     */
    private lateinit var mSheetView: BottomSheetBehavior<RelativeLayout>
    private var mPresenter: ICustomerMainOrderPresenter? = null
    /**
     * Collapsed sheet height in pixels, computed once in `initSheetView`.
     */
    private var mPeekHeight: Int = 0
    /**
     * Makes the price preset from the intent's quote id apply only on the first quote list load,
     * so later reloads keep the price the user is viewing.
     */
    private var mIsFirstInit = true
    private lateinit var mTel: String
    private lateinit var mAgentUserId: String
    private lateinit var mOrder: Order
    /**
     * Unit suffix added after every price, for example "/kg". It stays empty when the category has
     * no unit. `setOrderView` fills it, so prices shown before then have no suffix.
     */
    private var mUnit = ""
    override fun attachLayoutId(): Int {
        return R.layout.customer_main_order_activity
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close_vertical_anim)
    }

    /**
     * The first back press closes an open sheet, and only a back press with the sheet hidden
     * leaves the screen.
     */
    override fun onBackPressed() {
        if (!mSheetView.isHideable) {
            closeSheet()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Destroying the presenter and clearing the reference stops later callbacks into a finished
     * screen. Unregistering matches the `register` call in `fetchData`.
     */
    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initView() {
        customer_main_order_close_iv.onClick {
            finish()
        }
        initQuoteListView()
        initSheetView()
        initBottomView()
    }

    /**
     * An order id of 0 means the extra is missing. The user gets a toast and nothing loads, but
     * the screen still registers for events.
     */
    override fun fetchData() {
        mPresenter = CustomerMainOrderPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        val orderId = mContext.intent.getLongExtra(INTENT_ORDER_ID, 0)
        if (orderId == 0L) {
            Toasty.normal(mContext, "订单参数异常，请稍后重试").show()
        } else {
            mPresenter?.initOrderInfo(orderId)
        }
        //监听PayOrderEvent及UpdateQuoteListEvent消息
        EventBus.getDefault().register(this)
    }

    /**
     * Fills the main list, then the top banner list. A non-empty list gets an extra `Quote(-1)`
     * entry appended before it goes to the banner. If the intent named a quote, its price is
     * shown. When no quote matches, `setPrice("")` runs and shows the not-quoted message.
     */
    override fun setQuoteList(list: MutableList<Quote>) {
        customer_main_order_rv.addData(list)
        if (list.isNotEmpty()) {
            list.add(Quote(-1))
        }
        customer_main_order_top_rv.setDataList(list)
        val quoteId = mContext.intent.getLongExtra(INTENT_QUOTE_ID, 0)
        if (quoteId != 0L && mIsFirstInit) {
            //判断是否有该报价
            list.firstOrNull {
                return@firstOrNull it.id == quoteId
            }.apply {
                this?.price.apply {
                    setPrice(this ?: "")
                }
            }
            mIsFirstInit = false
        }
    }

    /**
     * Stores the order that the sheet, the confirm result and the quote-list reload read later.
     * The choose-group view asks the presenter for a new price on each pick. The unit is computed
     * here so that `setPrice` calls made afterwards include it.
     */
    override fun setOrderView(order: Order) {
        mOrder = order
        customer_main_order_category_tv.text = mOrder.category
        GlideUtil.setImage(customer_main_order_category_iv, Category.getCategoryIcon(mOrder.category))
        customer_main_order_sheet_choose_group_view.init(order.category, chooseGroup = order.chooseGroup)
        customer_main_order_sheet_choose_group_view.onItemClick {
            mPresenter?.getQuotePrice(it)
        }
        customer_main_order_sheet_order_view.init(order)
        customer_main_order_sheet_category_tv.text = order.category
        GlideUtil.setImage(customer_main_order_sheet_category_iv, Category.getCategoryIcon(order.category))
        customer_main_order_sheet_mark_view.init(order.mark, order.voiceMark, order.photoMark)
        mUnit = Category.getUnit(order.category)
        if (mUnit.isNotBlank()) {
            mUnit = "/$mUnit"
        }

        val quoteId = mContext.intent.getLongExtra(INTENT_QUOTE_ID, 0)
        // When opened for a specific quote, the sheet opens at once with an empty price. The real
        // price arrives through `setQuoteList` or the presenter. The quote is also marked read,
        // and the fragment is told to lower its badge for this order.
        if (quoteId != 0L) {
            openSheet(quoteId, "")
            customer_main_order_top_rv.visibility = View.VISIBLE
            customer_main_order_top_rv.getAdapter()?.notifyDataSetChanged()
            customer_main_order_rv.adapter?.notifyDataSetChanged()
            mPresenter?.readQuote(quoteId)
            EventBus.getDefault().post(CustomerMainFragment.MinusBannerBadgeEvent(mOrder.id))
        }
    }

    override fun setAgentUserInfoView(agentUser: AgentUser) {
        customer_main_order_sheet_slv.setText("${UserInfo.agentTitle}信息展示")
        customer_main_order_sheet_agent_user_info_view.init(agentUser)
        // The call, chat and confirm handlers read these fields and do nothing until this has run.
        mTel = agentUser.tel
        mAgentUserId = agentUser.id.toString()
    }

    /**
     * Both lists react the same way. A click flagged as new refreshes the other list, marks the
     * quote read and lowers the badge count. Every click then opens the sheet with that quote's id
     * and price.
     */
    private fun initQuoteListView() {
        customer_main_order_rv.onQuoteItemClick { quote, click ->
            if (click) {
                customer_main_order_top_rv.getAdapter()?.notifyDataSetChanged()
                mPresenter?.readQuote(quote.id)
                EventBus.getDefault().post(CustomerMainFragment.MinusBannerBadgeEvent(mOrder.id))
            }
            openSheet(quote.id, quote.price)
        }
        customer_main_order_top_rv.init()
        customer_main_order_top_rv.onBannerItemClick { quote, click ->
            if (click) {
                customer_main_order_rv.adapter?.notifyDataSetChanged()
                mPresenter?.readQuote(quote.id)
                EventBus.getDefault().post(CustomerMainFragment.MinusBannerBadgeEvent(mOrder.id))
            }
            openSheet(quote.id, quote.price)
        }
    }

    private fun initSheetView() {
        mSheetView = BottomSheetBehavior.from(customer_main_order_sheet_rl)
        // The peek height is the screen height divided by 2.4. For example, a 1920 px tall screen
        // gives 800 px.
        mPeekHeight = (ScreenUtil.getScreenSize(mContext)[1] / 2.4).toInt()
             mSheetView.peekHeight = mPeekHeight
        // Debounce flag shared by the slide callback, so the hide animation starts at most once
        // every 100 ms while the sheet is dragged.
        var isAnimShowable = true
        mSheetView.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Past 70% of its slide range the sheet reveals the top banner list, and below
                // that the banner fades out.
                if (slideOffset > 0.7) {
                    if (!customer_main_order_top_rv.isShown) {
                        AnimUtil.showAnimAlpha(customer_main_order_top_rv)
                    }
                } else {
                    if (customer_main_order_top_rv.isShown && isAnimShowable) {
                        isAnimShowable = false
                        AnimUtil.hideAnimAlpha(customer_main_order_top_rv)
                        //100ms后允许再次执行隐藏动画
                        Handler().postDelayed({ isAnimShowable = true }, 100)
                    }
                }
            }

            // In every state except hidden, the main list gets a 255 dp bottom margin so its last
            // items stay above the sheet. `closeSheet` puts the margin back to 8 dp.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState != BottomSheetBehavior.STATE_HIDDEN) {
                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT)
                    params.setMargins(ScreenUtil.dp2px(8), ScreenUtil.dp2px(8), ScreenUtil.dp2px(8),
                            ScreenUtil.dp2px(255))
                    customer_main_order_rv.layoutParams = params
                }
            }

        })
        customer_main_order_sheet_close_iv.onClick {
            closeSheet()
        }
        // The screen starts with the sheet hidden.
        closeSheet()
    }

    /**
     * Reads `mOrder`, so it needs `setOrderView` to have run first. If the sheet is already
     * expanded, switching quotes only replays the slide-in animation. Otherwise the sheet becomes
     * non-hideable and expands. The option groups are then reset to the order's own choice, and
     * the quoting person's info and the quote details are requested for `quoteId`.
     */
    @SuppressLint("SetTextI18n")
    private fun openSheet(quoteId: Long, price: String) {
        if (mSheetView.state == BottomSheetBehavior.STATE_EXPANDED) {
            AnimUtil.showAnimFromBottom(customer_main_order_sheet_rl)
        } else {
            mSheetView.isHideable = false
            mSheetView.state = BottomSheetBehavior.STATE_EXPANDED
        }
        setPrice(price)
        mPresenter?.setChooseGroup(mOrder.chooseGroup)
        customer_main_order_sheet_choose_group_view.resetDefaultChooseGroup()
        mPresenter?.initAgentUserInfo(quoteId)
        mPresenter?.initQuoteInfoList(quoteId)
    }

    /**
     * Making the sheet hideable before setting the hidden state lets it hide, and marks it closed
     * for `onBackPressed`.
     */
    private fun closeSheet() {
        mSheetView.isHideable = true
        mSheetView.state = BottomSheetBehavior.STATE_HIDDEN
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        params.margin = ScreenUtil.dp2px(8)
        customer_main_order_rv.layoutParams = params

    }

    /**
     * With price "120" and unit "/kg" this shows "￥120/kg" at 24 dip, with the currency sign alone
     * shrunk to 13 dp. An empty price shows the not-quoted message at 13 dip instead.
     */
    override fun setPrice(price: String) {
        if (price.isNotEmpty()) {
            customer_main_order_sheet_price_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
            val sb = SpannableString("￥$price$mUnit")
            sb.setSpan(AbsoluteSizeSpan(ScreenUtil.dp2px(13)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            customer_main_order_sheet_price_tv.text = sb
        } else {
            customer_main_order_sheet_price_tv.text = "当前组合尚未报价"
            customer_main_order_sheet_price_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        }
    }

    private fun initBottomView() {
        customer_main_order_sheet_confirm_tv.onClick {
            // Whether the current option group has a quote is judged from the text shown in the
            // price view.
            if (customer_main_order_sheet_price_tv.text != "当前组合尚未报价") {
                if (!::mTel.isInitialized) return@onClick
                // Needs the phone number from `setAgentUserInfoView`. When the callback passes
                // true, the user first answers a satisfaction dialog and the quote is confirmed
                // only from its confirm button. Otherwise the quote is confirmed at once.
                PermissionUtil.callConfirm(mContext, mTel) {
                    if (it) {
                        SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("您对沟通情况是否满意？")
                                .setConfirmText("满意，确认报价")
                                .setCancelText("考虑一下")
                                .setConfirmClickListener {
                                    mPresenter?.confirmQuote()
                                    it.dismissWithAnimation()
                                }
                                .show()
                    } else {
                        mPresenter?.confirmQuote()
                    }
                }
            } else {
                Toasty.normal(mContext, "当前组合尚未报价，请选择已报价的组合").show()
            }
        }
        customer_main_order_sheet_call_iv.onClick {
            if (!::mTel.isInitialized) return@onClick
            PermissionUtil.call(mContext, mTel)
        }
        customer_main_order_sheet_chat_iv.onClick {
            if (!::mAgentUserId.isInitialized) return@onClick
            MessageChatActivity.open(mContext, mAgentUserId)
        }

    }

    /**
     * With `payType` 1 the dialog offers immediate payment, and cancelling it leaves the screen
     * with a reminder to pay later. Any other pay type shows an information dialog, and dismissing
     * it leaves the screen. In both cases dismissal posts `UpdateOrderEvent` so the main fragment
     * refreshes its orders.
     */
    override fun showConfirmSuccess() {
        if (mOrder.payType == 1) {
            val dialog = SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("确认报价成功，请尽快支付订单")
                    .setConfirmText("立即支付")
                    .setConfirmClickListener {
                        PayActivity.open(mContext, mOrder.id)
                        it.dismissWithAnimation()
                    }
            dialog.setOnCancelListener {
                Toasty.normal(mContext, "请尽快在首页顶部或订单列表中支付该订单").show()
                finish()
                dialog.dismissWithAnimation()
            }
            dialog.setOnDismissListener {
                EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            }
            dialog.show()
        } else {
            val dialog = SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("确认报价成功")
                    .setContentText("订单已开始服务，您可以在首页顶部及订单列表中查看该订单并通过线上沟通或拨打电话的方式与对方进行联系")
                    .setConfirmText("我知道了")
                    .setConfirmClickListener {
                        it.dismissWithAnimation()
                    }
            dialog.setOnDismissListener {
                finish()
                EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            }
            dialog.show()
            Toasty.normal(mContext, "确认报价成功，订单已开始服务").show()
        }
    }

    //Event
    class PayOrderEvent

    /**
     * Posted when payment is put off. Refreshes the main fragment's orders and closes this screen.
     */
    @Subscribe
    fun onPayOrderEvent(event: PayOrderEvent) {
        Toasty.normal(mContext, "请尽快在首页顶部或订单列表中支付该订单").show()
        EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
        finish()
    }

    class UpdateQuoteListEvent

    /**
     * Reloads the quotes for the loaded order, so it needs `mOrder` to have been set by
     * `setOrderView`.
     */
    @Subscribe
    fun onUpdateQuoteListEvent(event: UpdateQuoteListEvent) {
        mPresenter?.initQuoteList(mOrder.id)
    }

    companion object {
        private const val INTENT_ORDER_ID: String = "orderId"

        private const val INTENT_QUOTE_ID: String = "quoteId"

        /**
         * `context` must be an Activity, because it is cast to one to apply the opening animation.
         */
        fun open(context: Context, orderId: Long) {
            context.startActivity<CustomerMainOrderActivity>(
                    INTENT_ORDER_ID to orderId
            )
            (context as Activity).overridePendingTransition(R.anim.activity_open_vertical_anim, 0)
        }

        /**
         * Passing a quote id makes the screen open the sheet for that quote as soon as the order
         * loads.
         */
        fun open(context: Context, orderId: Long, quoteId: Long) {
            context.startActivity<CustomerMainOrderActivity>(
                    INTENT_ORDER_ID to orderId,
                    INTENT_QUOTE_ID to quoteId
            )
            (context as Activity).overridePendingTransition(R.anim.activity_open_vertical_anim, 0)
        }
    }

}
