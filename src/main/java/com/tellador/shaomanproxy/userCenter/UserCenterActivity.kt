/*
 * Shows the signed-in user's profile screen, filling its views from Res.userInfo and UserInfo and
 * sending taps to the editing, certification, VIP, online-payment and service-category flows.
 * fetchData creates the presenter and hands it this activity as its view. It also registers the
 * activity on EventBus, and onDestroy undoes both. The presenter's requests are
 * updateAgentCategory, getFreeVip and updateOnlineAble. Any posted UpdateUserInfoEvent repaints
 * the screen through renderUserInfo. When the screen is opened through openAgentCategory, the
 * category picker appears at once, and a successful category update posts a QuoteOrderEvent and
 * closes the screen.
 */
package com.tellador.shaomanproxy.userCenter

import android.content.Context
import android.view.View
import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.common.Res
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.GlideUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.agentMain.AgentMainFragment
import com.tellador.shaomanproxy.agentQuote.baseQuote.BaseQuoteActivity
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.userCenter.avatar.UserCenterAvatarActivity
import com.tellador.shaomanproxy.userCenter.businessCert.BusinessCertActivity
import com.tellador.shaomanproxy.userCenter.businessInfo.BusinessInfoActivity
import com.tellador.shaomanproxy.userCenter.realCert.RealCertActivity
import com.tellador.shaomanproxy.userCenter.userEditor.UserEditorActivity
import com.tellador.ui.component.AgentCategoryDialog
import com.tellador.ui.widget.OptionsPickerBuilder
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.user_center_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class UserCenterActivity : BaseActivity(), IUserCenterView {

    /**
     * Null until fetchData runs and again after onDestroy. Every use goes through ?. so a tap that
     * needs the presenter does nothing in those windows.
     */
    private var mPresenter: IUserCenterPresenter? = null

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initView() {
        user_center_back_iv.onClick {
            finish()
        }
        user_center_edit_iv.onClick {
            startActivity<UserEditorActivity>()
        }
        renderUserInfo()
        initItemClick()
        // The row label is built from UserInfo.agentTitle, so it follows whatever title the user's
        // role has.
        user_center_bg_avatar_view.setValueText("点击设置" + UserInfo.agentTitle + "展示个人主页")
        user_center_agent_category_view.setTitleText(UserInfo.agentTitle + "认证")
        checkCity()
    }

    private fun checkCity() {
        // Only non-customers with a blank city see the reminder; customers never do.
        if (!UserInfo.isCustomer() && Res.userInfo.city.isBlank()) {
            Toasty.normal(mContext, "您尚未填写所在城市，请尽快在右上角的设置中填写，方便客户快速找到您的信息").show()
        }
    }

    override fun fetchData() {
        mPresenter = UserCenterPresenter().apply {
            init(this@UserCenterActivity, DataManagerFactory.getDataManager())
        }
        // The extra defaults to false, so a normal launch skips the picker; only openAgentCategory
        // sets it.
        if (mContext.intent.getBooleanExtra(INTENT_OPEN_AGENT_CATEGORY, false)) {
            showAgentCategoryPicker()
        }
        EventBus.getDefault().register(this)
    }

    override fun renderUserInfo() {
        GlideUtil.setImage(user_center_avatar_iv, Res.userInfo.avatar)
        user_center_nickname_tv.text = Res.userInfo.nickname
        // isBlank treats empty and whitespace-only values alike. For example, a sign of "  " shows
        // the placeholder, not the spaces.
        user_center_sign_tv.text = if (!Res.userInfo.sign.isBlank()) {
            Res.userInfo.sign
        } else {
            "尚未填写个性签名"
        }
        user_center_age_tv.text = if (!Res.userInfo.age.isBlank()) {
            Res.userInfo.age
        } else {
            "保密"
        }
        user_center_city_tv.text = if (!Res.userInfo.city.isBlank()) {
            Res.userInfo.city
        } else {
            "保密"
        }
        user_center_sex_tv.text = if (!Res.userInfo.sex.isBlank()) {
            Res.userInfo.sex
        } else {
            "保密"
        }
        user_center_vip_view.setValueText(
            if (Res.userInfo.vip) {
                "您已成为尊贵的青禾会员"
            } else {
                "点击免费领取1个月会员"
            }
        )
        // A non-empty category list prompts the user to adjust their categories. An empty one
        // shows a recruiting line that includes agentTitle.
        user_center_agent_category_view.setValueText(
            if (UserInfo.categoryList.isNotEmpty()) {
                "点击设置您可以服务的分类"
            } else {
                "成为${UserInfo.agentTitle}赚赏金"
            }
        )
        user_center_real_cert_view.setValueText(
            if (Res.userInfo.realCerted) {
                "已认证"
            } else {
                "未认证"
            }
        )
        user_center_business_cert_view.setValueText(
            if (Res.userInfo.businessCerted) {
                "已认证"
            } else {
                "未认证"
            }
        )
        user_center_online_pay_view.setValueText(
            if (Res.userInfo.onlineAble) {
                "已授权"
            } else {
                "未授权"
            }
        )
        // There is no else branch that sets these rows back to VISIBLE, so once hidden they stay
        // hidden on later re-renders of this instance.
        if (UserInfo.isCustomer()) {
            user_center_agent_category_view.visibility = View.GONE
            user_center_online_pay_view.visibility = View.GONE
        }
    }

    override fun setFreeVip() {
        SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText("恭喜您")
            .setContentText("您已成功领取1个月青禾会员")
            .setConfirmText("我知道了")
            .show()
        // Only the VIP row text is changed here; Res.userInfo.vip is not touched, so the VIP tap
        // handler still reads whatever Res holds.
        user_center_vip_view.setValueText("您已成为尊贵的青禾会员")
    }

    override fun showUpdateAgentCategorySuccess() {
        Toasty.normal(mContext, "更新服务分类成功").show()
        // In picker-launched mode a success notifies AgentMainFragment and closes the screen;
        // otherwise the user stays here.
        if (mContext.intent.getBooleanExtra(INTENT_OPEN_AGENT_CATEGORY, false)) {
            EventBus.getDefault().post(AgentMainFragment.QuoteOrderEvent())
            finish()
        }
    }

    private fun showAgentCategoryPicker() {
        // The type value 3 is passed through as is. onUpdate forwards the chosen categories to the
        // presenter, and onBaseQuote opens BaseQuoteActivity with the callback's value.
        AgentCategoryDialog(mContext).Builder()
            .setAgentCategoryType(3)
            .onUpdate {
                mPresenter?.updateAgentCategory(it)
            }
            .onBaseQuote {
                BaseQuoteActivity.open(mContext, it)
            }
            .create().show()
    }

    private fun initItemClick() {
        user_center_avatar_iv.onClick {
            UserCenterAvatarActivity.openAvatarPreview(mContext)
        }
        // Members only get an informational toast; non-members trigger the presenter's free-VIP
        // request.
        user_center_vip_view.onClick {
            if (Res.userInfo.vip) {
                Toasty.normal(mContext, "青禾会员为您提供青禾世界里最尊贵，个性和贴心的服务").show()
            } else {
                mPresenter?.getFreeVip()
            }
        }
        user_center_agent_category_view.onClick {
            showAgentCategoryPicker()
        }
        user_center_real_cert_view.onClick {
            if (Res.userInfo.realCerted) {
                Toasty.normal(mContext, "您已通过实名认证").show()
            } else {
                startActivity<RealCertActivity>()
            }
        }
        user_center_business_cert_view.onClick {
            if (Res.userInfo.businessCerted) {
                Toasty.normal(mContext, "您已通过企业认证").show()
            } else {
                startActivity<BusinessCertActivity>()
            }
        }
        // Business info is reachable only after business certification, the reverse of the
        // certification row above, which opens only while uncertified.
        user_center_business_info_view.onClick {
            if (Res.userInfo.businessCerted) {
                startActivity<BusinessInfoActivity>()
            } else {
                Toasty.normal(mContext, "请先进行企业认证").show()
            }
        }
        user_center_bg_avatar_view.onClick {
            UserCenterAvatarActivity.openBgAvatarPreview(mContext)
        }
        // The picker is built once and reused on every tap. Selection index 0 maps to true and
        // index 1 maps to false.
        val onlinePayPicker = OptionsPickerBuilder()
            .create(mContext, "请选择是否接受线上交易", listOf("接受", "不接受")) {
                // Index 0 is the "accept" option
                mPresenter?.updateOnlineAble(it == 0)
            }
        user_center_online_pay_view.onClick {
            onlinePayPicker.show()
        }
    }

    /**
     * EventBus's default POSTING mode runs this on the posting thread, so the event must be posted
     * from the main thread because renderUserInfo touches views.
     */
    @Subscribe
    fun onUpdateUserInfoEvent(event: UpdateUserInfoEvent) {
        renderUserInfo()
    }

    /**
     * A field-less marker; posting any instance triggers a full re-render.
     */
    class UpdateUserInfoEvent

    companion object {
        private const val INTENT_OPEN_AGENT_CATEGORY = "openAgentCategory"

        /**
         * Sets the extra to true, which opens the picker right after the presenter is created and
         * makes a successful update finish the screen.
         */
        fun openAgentCategory(context: Context) {
            context.startActivity<UserCenterActivity>(
                INTENT_OPEN_AGENT_CATEGORY to true
            )
        }
    }

    override fun attachLayoutId(): Int = R.layout.user_center_activity
}
