/*
 * Hosts the app's main screen: a navigation drawer plus a container that holds either the customer
 * or the agent fragment, chosen from UserInfo's role. The presenter is created in fetchData and
 * calls back through the view methods (setRoleView, setHasNewMessage, renderAutoQuote). The
 * activity registers on EventBus in fetchData and unregisters in onDestroy. The nested event
 * classes let other screens ask it to refresh user info, the voice switch, role or message state,
 * or to open order, quote, cash-back and share screens. The toolbar message icon's tag holds the
 * latest has-new-message flag, which is passed to MessageActivity when it opens.
 */
package com.tellador.shaomanproxy.commonMain

import android.content.Context
import android.support.v4.widget.DrawerLayout
import android.view.View
import com.tellador.base.common.AppManager
import com.tellador.base.common.Res
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.ActivityUtil
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.SPUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.agentMain.AgentMainFragment
import com.tellador.shaomanproxy.agentQuote.AgentQuoteActivity
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.customerMain.CustomerMainFragment
import com.tellador.shaomanproxy.customerMainOrder.CustomerMainOrderActivity
import com.tellador.shaomanproxy.message.MessageActivity
import com.tellador.shaomanproxy.orderInfo.OrderInfoActivity
import com.tellador.shaomanproxy.orderList.OrderListActivity
import com.tellador.shaomanproxy.rolePicker.RolePickerActivity
import com.tellador.shaomanproxy.setting.SettingActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import com.tellador.shaomanproxy.wallet.WalletActivity
import com.tellador.shaomanproxy.wallet.cashBack.CashBackActivity
import com.tellador.shaomanproxy.web.ShareWebActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity
import com.tellador.ui.component.RegisterRedPacketDialog
import com.tellador.ui.component.optionMenu.SelectOptionMenuView
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.common_main_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class CommonMainActivity : BaseActivity(), ICommonMainView {

    /**
     * Both openers finish every activity AppManager tracks before starting this one, so the main
     * screen becomes the only one left; openFromRegister also sets the flag that initView checks.
     */
    companion object {
        private const val INTENT_FROM_REGISTER = "fromRegister"
        fun open(context: Context) {
            AppManager.finishAllActivity()
            context.startActivity<CommonMainActivity>()
        }

        fun openFromRegister(context: Context) {
            AppManager.finishAllActivity()
            context.startActivity<CommonMainActivity>(INTENT_FROM_REGISTER to true)
        }
    }

    /**
     * Null until fetchData runs and again after onDestroy, so each safe call on it does nothing
     * outside that window.
     */
    private var mPresenter: ICommonMainPresenter? = null

    override fun attachLayoutId(): Int = R.layout.common_main_activity

    /**
     * setRoleView(false) fills the container without the success toast. The message icon's tag is
     * null until setHasNewMessage runs, so the cast yields null and the click falls back to false.
     */
    override fun initView() {
        setNavigationDrawer()
        setRoleView(false)
        setUserInfo()
        renderAutoQuote()
        common_main_toolbar_message_iv.onClick {
            MessageActivity.open(mContext, it?.tag as Boolean? ?: false)
        }
        // After registration the role picker starts first, then the red packet dialog is shown
        // here; dismissing the dialog opens the share page.
        if (mContext.intent.getBooleanExtra(INTENT_FROM_REGISTER, false)) {
            startActivity<RolePickerActivity>()
            RegisterRedPacketDialog(mContext).apply {
                setOnDismissListener {
                    startActivity<ShareWebActivity>()
                }
            }.show()
        }
        setSlideunable()
    }

    override fun fetchData() {
        mPresenter = CommonMainPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        mPresenter?.checkHasNewMessage()
        EventBus.getDefault().register(this)
    }

    /**
     * Back closes things in priority order: drawer, then the customer option menu, then the agent
     * menu, and only then leaves. findViewById returns null for a menu whose fragment is not
     * attached, for example the agent menu while the customer fragment is shown.
     */
    override fun onBackPressed() {
        val customerMainOptionMenu = findViewById<SelectOptionMenuView>(R.id.customer_main_option_menu)
        val agentMainOptionMenu = findViewById<SelectOptionMenuView>(R.id.agent_main_option_menu)
        if (common_main_drawer.isDrawerOpen(common_main_navigation)) {
            closeDrawer()
        } else if (customerMainOptionMenu != null && customerMainOptionMenu.isOpen()) {
            customerMainOptionMenu.closeMenu()
        } else if (agentMainOptionMenu != null && agentMainOptionMenu.isOpen()) {
            agentMainOptionMenu.closeMenu()
        } else {
            super.onBackPressed()
        }
    }

    private fun setNavigationDrawer() {
        // Locked closed, the drawer cannot be swiped open; it opens only through the toolbar
        // icon's openDrawer call below.
        common_main_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        common_main_toolbar_nav_iv.onClick {
            common_main_drawer.openDrawer(common_main_navigation)
        }
        common_main_navigation_back_iv.onClick {
            closeDrawer()
        }
        common_main_navigation_change_role_niv.onNivClick {
            changeRole()
        }
        common_main_navigation_my_order_niv.onNivClick {
            startActivity<OrderListActivity>()
        }
        common_main_navigation_user_ll.onNivClick {
            startActivity<UserCenterActivity>()

        }
        common_main_navigation_wallet_niv.onNivClick {
            startActivity<WalletActivity>()
        }
        common_main_navigation_setting_niv.onNivClick {
            startActivity<SettingActivity>()
        }
        // Reads the same icon tag as the toolbar click, so both entries open messages with the
        // same flag.
        common_main_navigation_message_ll.onNivClick {
            MessageActivity.open(mContext, common_main_toolbar_message_iv?.tag as Boolean? ?: false)
        }
        common_main_navigation_share_ll.onNivClick {
            startActivity<ShareWebActivity>()
        }

        common_main_navigation_customer_care_niv.onNivClick {
            //客服
            SimpleWebActivity.open(
                    mContext,
                    "http://assets.example/webpage/kefuzhongxin.html")
        }
        // Uses plain onClick rather than onNivClick, so the drawer stays open while the presenter
        // toggles auto quote.
        common_main_navigation_auto_quote_niv.onClick {
            //自动报价
            mPresenter?.changeAutoQuote()
        }

        // Any stored value other than the on value counts as off, so a click writes the opposite
        // value. The icon follows the new state: if it was on, off is written and the off icon is
        // shown.
        common_main_navigation_voice_ll.onClick {
            val on = SPUtil.get("sp_voice_key") == "sp_voice_on"
            SPUtil.put("sp_voice_key", if (on) "sp_voice_off" else "sp_voice_on")
            Toasty.normal(mContext, "声音提醒已" + if (on) "关闭" else "打开").show()
            common_main_navigation_voice_iv.setImageResource(if (on)
                R.mipmap.common_main_navigation_voice_off
            else
                R.mipmap.common_main_navigation_voice_on
            )
        }
        // Sets the icon for the stored voice state when the drawer is first built.
        renderVoiceSwitch()
    }

    /**
     * 点击后执行操作并关闭抽屉
     */
    private fun View.onNivClick(l: (View?) -> Unit) {
        // The action runs before the drawer closes, so a new screen starts while the drawer is
        // still animating shut.
        setOnClickListener {
            l.invoke(it)
            closeDrawer()
        }
    }

    private fun closeDrawer() {
        common_main_drawer.closeDrawer(common_main_navigation)
    }

    /**
     * A blank value (nothing stored yet) is saved as on before reading, so voice alerts start
     * enabled and the first toggle turns them off. UpdateVoiceSwitchEvent also calls this.
     */
    private fun renderVoiceSwitch() {
        if (SPUtil.get("sp_voice_key").isBlank()) {
            SPUtil.put("sp_voice_key", "sp_voice_on")
        }
        val on = SPUtil.get("sp_voice_key") == "sp_voice_on"
        common_main_navigation_voice_iv.setImageResource(if (on)
            R.mipmap.common_main_navigation_voice_on
        else
            R.mipmap.common_main_navigation_voice_off
        )
    }

    /**
     * Customers never see the auto-quote item. The container fragment is replaced with a new
     * instance on each call. commitAllowingStateLoss avoids an exception when this runs after
     * state has been saved, at the cost of the change being lost if the activity is restored.
     */
    override fun setRoleView(showSuccess: Boolean) {
        if (UserInfo.isCustomer()) {
            common_main_navigation_auto_quote_niv.visibility = View.GONE
        } else {
            common_main_navigation_auto_quote_niv.visibility = View.VISIBLE
        }
        supportFragmentManager.beginTransaction().apply {
            if (UserInfo.isCustomer()) {
                replace(R.id.common_main_container_fl, CustomerMainFragment())
            } else {
                replace(R.id.common_main_container_fl, AgentMainFragment())
            }
        }.commitAllowingStateLoss()
        if (showSuccess) {
            Toasty.normal(mContext, "切换成功").show()
        }
    }

    /**
     * A null or blank signature shows placeholder text instead.
     */
    private fun setUserInfo() {
        common_main_navigation_nickname_tv.text = Res.userInfo.nickname
        GlideUtil.setImage(common_main_navigation_avatar_iv, Res.userInfo.avatar)
        common_main_navigation_sign_tv.text = if (Res.userInfo.sign.isNullOrBlank())
            "尚未填写个性签名" else Res.userInfo.sign
    }

    /**
     * Only opens the picker; a role handed back through UpdateRoleEvent goes to the presenter in
     * onUpdateRoleEvent.
     */
    private fun changeRole() {
        startActivity<RolePickerActivity>()
    }

    /**
     * Releases the presenter and unregisters from EventBus before super, so no event handler runs
     * on a destroyed activity.
     */
    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 设置是否有新消息
     */
    override fun setHasNewMessage(hasNew: Boolean) {
        // The tag is stored along with the icon because the message-screen openers read it rather
        // than asking the presenter again.
        if (hasNew) {
            common_main_toolbar_message_iv.setImageResource(R.mipmap.common_main_toolbar_message_red)
        } else {
            common_main_toolbar_message_iv.setImageResource(R.mipmap.common_main_toolbar_message_nor)
        }
        common_main_toolbar_message_iv.tag = hasNew
    }

    /**
     * 刷新自动报价
     */
    override fun renderAutoQuote() {
        // Label text reflects Res.userInfo.autoQuote as currently held, so callers must update
        // that value before calling.
        common_main_navigation_auto_quote_niv.setText(
            (if (Res.userInfo.autoQuote)
                "自动报价（已开启）"
            else
                "自动报价（未开启）")
        )
    }

    /**
     * Payload-free signals; receiving one only triggers a refresh of the matching part of this
     * screen.
     */
    class UpdateUserInfoEvent

    class CheckNewMessageEvent

    class UpdateVoiceSwitchEvent

    class UpdateRoleEvent(val role: Int)

    /**
     * 开启代理订单详情界面
     */
    class OpenOrderInfoEvent(val orderId: Long)

    /**
     * 开启代理报价界面
     */
    class OpenAgentQuoteEvent(val orderId: Long)

    /**
     * 开启客户订单预览
     */
    class OpenCustomerQuotePreviewEvent(val orderId: Long, val quoteId: Long)

    /**
     * 开启提现界面
     */
    class OpenCashBackEvent

    /**
     * 开启分享界面
     */
    class OpenShareWebEvent

    /**
     * These handlers use EventBus's default thread mode, which runs them on the thread that posted
     * the event.
     */
    @Subscribe
    fun onCheckNewMessageEvent(event: CheckNewMessageEvent) {
        mPresenter?.checkHasNewMessage()
    }

    @Subscribe
    fun onUpdateUserInfoEvent(event: UpdateUserInfoEvent) {
        setUserInfo()
    }

    @Subscribe
    fun onUpdateVoiceSwitchEvent(event: UpdateVoiceSwitchEvent) {
        renderVoiceSwitch()
    }

    @Subscribe
    fun onUpdateRoleEvent(event: UpdateRoleEvent) {
        mPresenter?.changeRole(event.role)
    }

    /**
     * The order info screen opens, and the badge is lit, only when that screen is not already on
     * top.
     */
    @Subscribe
    fun onOpenOrderInfoEvent(event: OpenOrderInfoEvent) {
        if (!ActivityUtil.isTopWindowActivity(mContext, OrderInfoActivity::class.java)) {
            OrderInfoActivity.open(mContext, event.orderId)
            setHasNewMessage(true)
        }
    }

    @Subscribe
    fun onOpenAgentQuoteEvent(event: OpenAgentQuoteEvent) {
        if (!ActivityUtil.isTopWindowActivity(mContext, AgentQuoteActivity::class.java)) {
            AgentQuoteActivity.openQuote(mContext, event.orderId)
            setHasNewMessage(true)
        }
    }

    /**
     * If the order screen is already on top, it is asked to refresh its quote list instead of
     * being reopened; the badge is lit either way.
     */
    @Subscribe
    fun onOpenCustomerQuotePreviewEvent(event: OpenCustomerQuotePreviewEvent) {
        if (!ActivityUtil.isTopWindowActivity(mContext, CustomerMainOrderActivity::class.java)) {
            CustomerMainOrderActivity.open(mContext, event.orderId, event.quoteId)
        } else {
            EventBus.getDefault().post(CustomerMainOrderActivity.UpdateQuoteListEvent())
        }
        setHasNewMessage(true)
    }

    /**
     * The badge is lit even when the cash-back screen is already showing and is not opened again.
     */
    @Subscribe
    fun onOpenCashBackEvent(event: OpenCashBackEvent) {
        if (!ActivityUtil.isTopWindowActivity(mContext, CashBackActivity::class.java)) {
            startActivity<CashBackActivity>()
        }
        setHasNewMessage(true)
    }

    @Subscribe
    fun onOpenShareWebEvent(event: OpenShareWebEvent) {
        if (!ActivityUtil.isTopWindowActivity(mContext, ShareWebActivity::class.java)) {
            startActivity<ShareWebActivity>()
        }
        setHasNewMessage(true)
    }
}
