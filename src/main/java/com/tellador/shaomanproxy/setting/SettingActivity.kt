/*
 * Wires each settings row to one action. The guide and legal terms rows open web pages, and the
 * about, language and feedback rows show dialogs. Other rows open the password editor or a logout
 * confirmation that leads to the login screen. The voice reminder switch is the only setting
 * stored here. It is read from and written to SPUtil under one key, and each change is announced
 * to CommonMainActivity through EventBus.
 */
package com.tellador.shaomanproxy.setting

import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.common.Res
import com.tellador.base.utils.SPUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.commonMain.CommonMainActivity
import com.tellador.shaomanproxy.login.LoginActivity
import com.tellador.shaomanproxy.login.loginPassword.LoginPasswordActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity
import com.tellador.ui.widget.SweetAlertTipDialog
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.setting_activity.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick

class SettingActivity : BaseActivity(),
    ISettingView {
    override fun attachLayoutId() = R.layout.setting_activity

    override fun initView() {
        setting_guide_rl.onClick {
            SimpleWebActivity.open(mContext, "http://webpage.example/user-guide.html")
        }
        setting_about_tellador_rl.onClick {
            SweetAlertTipDialog(mContext)
                .setTitleText("关于易办")
                .setContentText("易办代办APP是一款关于代办资源整合和共享的大型网络综合服务平台。为需要帮助的人，发布需求信息和有代办能力，资格的个人（团体，政府单位）发布代办范围，信息搭建交流合作的平台。平台以“我帮他人，他人帮我”为服务宗旨。")
                .setConfirmText("我知道了")
                .show()
        }
        setting_legal_provision_rl.onClick {
            SimpleWebActivity.open(mContext, "http://webpage.example/legal-terms.html")
        }
        setting_edit_password_rl.onClick {
            // The password editor opens with the phone number from the current Res.userInfo.
            LoginPasswordActivity.openEditor(mContext, Res.userInfo.tel)
        }
        setting_multi_language_rl.onClick {
            SweetAlertDialog(mContext, 2)
                .setTitleText("温馨提示")
                .setContentText("已自动为您切换到：中文")
                .setConfirmText("我知道了")
                .show()
        }
        setting_feedback_rl.onClick {
            SweetAlertTipDialog(mContext)
                .setContentText("感谢您的支持")
                .setConfirmText("我知道了")
                .show()
        }
        setting_unregister_rl.onClick {
            SweetAlertDialog(mContext, 4)
                .setTitleText("您确定要退出登录吗？")
                .setCustomImage(R.mipmap.ic_launcher_round)
                .setConfirmText("确定")
                .setCancelText("取消")
                .setConfirmClickListener {
                    // Only the confirm button leads to the login screen, and the dialog is
                    // dismissed after that screen is launched.
                    LoginActivity.open(mContext)
                    it.dismissWithAnimation()
                }
                .show()
        }
        initVoiceSwitch()
    }

    override fun fetchData() {
    }

    private fun initVoiceSwitch() {
        // The switch starts on only when the stored value equals "sp_voice_on"; a missing or any
        // other value shows it off.
        setting_voice_switch.isChecked = SPUtil.get("sp_voice_key") == "sp_voice_on"
        // The listener is attached after the initial state is set, so loading the saved value does
        // not write it back, show a toast or post an event.
        setting_voice_switch.setOnCheckedChangeListener { _, isChecked ->
            SPUtil.put("sp_voice_key", if (isChecked) "sp_voice_on" else "sp_voice_off")
            Toasty.normal(mContext, "声音提醒已" + if (isChecked) "打开" else "关闭").show()
            // The event is built with no arguments; the new state is the value just stored under
            // "sp_voice_key".
            EventBus.getDefault().post(CommonMainActivity.UpdateVoiceSwitchEvent())

        }
    }
}
