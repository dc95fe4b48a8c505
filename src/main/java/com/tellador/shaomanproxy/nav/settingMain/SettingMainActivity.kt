/*
 * Settings screen: it creates its presenter, and the presenter calls back into initView, which
 * tags each row and attaches listeners. Row clicks share one handler that picks an action by the
 * view's tag. The action opens a web page, the security screen or a tip dialog, or it confirms
 * logout. Voice-switch changes go to the presenter, which stores them and sets the switch back
 * through openVoice or closeVoice. Logout flows from the dialog to the presenter, which clears
 * preferences and then calls exitLogin here.
 */
package com.tellador.shaomanproxy.nav.settingMain

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.AppManager
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.base.common.Constants
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.hello.HelloActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class SettingMainActivity : BaseActivity(), ISettingMainView, View.OnClickListener {

    /**
     * Assigned in onCreate before any listener exists, so the later !! uses rely on that order.
     */
    private var presenter: ISettingMainPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_main_activity)
        // Must be assigned before presenter.onCreate, because that call runs initView, whose
        // switch listener dereferences presenter.
        presenter = SettingMainPresenter(this)
        presenter!!.onCreate()
    }

    override fun getViewContext(): Context {
        // Handed to the presenter for the JPush resume and stop calls.
        return context
    }

    override fun initView() {
        (findViewById<RelativeLayout>(R.id.setting_main_exit_rl)).tag = "exit"
        (findViewById<RelativeLayout>(R.id.setting_falvtiaokuan_rl)).tag = "falvtiaokuan"
        (findViewById<RelativeLayout>(R.id.setting_main_security_rl)).tag = "security"
        (findViewById<RelativeLayout>(R.id.setting_main_language_rl)).tag = "language"
        (findViewById<RelativeLayout>(R.id.setting_main_evaluate_rl)).tag = "evaluate"
        (findViewById<RelativeLayout>(R.id.setting_main_guanyushaoman_rl)).tag = "guanyushaoman"
        (findViewById<RelativeLayout>(R.id.setting_main_yonghuzhinan_rl)).tag = "yonghuzhinan"
        findViewById<RelativeLayout>(R.id.setting_main_exit_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_falvtiaokuan_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_main_security_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_main_language_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_main_evaluate_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_main_guanyushaoman_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_main_yonghuzhinan_rl).setOnClickListener(this)
        // If the switch starts checked and the stored value is not "on", the presenter's
        // closeVoice fires this listener, which in turn runs changeVoiceStatus(false).
        findViewById<Switch>(R.id.setting_main_voice_switch).setOnCheckedChangeListener { _, isChecked -> presenter!!.changeVoiceStatus(isChecked) }
    }

    @SuppressLint("InflateParams")
    override fun onClick(v: View) {
        // Every row shares this listener, so the tag picks the action; a view with an unknown tag
        // falls through to else and does nothing.
        when (v.tag) {
            "exit" -> {
                // Builds the logout confirmation dialog; tapping outside it does not dismiss it.
                val dialog = Dialog(context, R.style.CustomDialog)
                val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null) as LinearLayout
                val tipOkTv = inflate.findViewById<View>(R.id.dialog_tip_ok_tv) as TextView
                val tipCancelTv = inflate.findViewById<View>(R.id.dialog_tip_cancel_tv) as TextView
                dialog.setCanceledOnTouchOutside(false)
                dialog.setContentView(inflate)
                val window = dialog.window!!
                window.setGravity(Gravity.CENTER)
                window.setWindowAnimations(R.style.DialogAnimation)
                window.setDimAmount(0.2f)
                val lp = window.attributes
                lp.x = 0
                lp.y = 0
                val width = context.resources.displayMetrics.widthPixels
                // The dialog takes 80% of the screen width, e.g. 1080 px gives (1080 *
                // 0.8).toInt() = 864 px.
                lp.width = (width * 0.8).toInt()
                inflate.measure(0, 0)
                window.attributes = lp
                // The dialog is dismissed before logout starts the next screen.
                tipOkTv.onClick {
                    dialog.dismiss()
                    presenter!!.exitLogin()
                }
                tipCancelTv.onClick {
                    dialog.dismiss()
                }
                dialog.show()
            }
            "falvtiaokuan" -> {
                startActivity<SimpleWebActivity>("title" to "法律条款", "url" to Constants.H5_LEGAL_PROVISION_URL)
            }
            "security" -> {
                startActivity<SettingSecurityActivity>()
            }
            "language" -> {
                // Shows a tip only; no language setting is changed here.
                CCTipDialog(context, "已自动为您变更为当前国家的语言", object : CCTipDialog.OnTipDialogClickListener {
                    override fun ok() {
                    }
                })
            }
            "evaluate" -> {
                CCTipDialog(context, "感谢您的支持~", object : CCTipDialog.OnTipDialogClickListener {
                    override fun ok() {
                    }
                })
            }
            "guanyushaoman" -> {
                startActivity<SimpleWebActivity>("title" to "关于稍曼", "url" to Constants.H5_ABOUT_TELLADOR_URL)
            }
            "yonghuzhinan" -> {
                startActivity<SimpleWebActivity>("title" to "用户指南", "url" to Constants.H5_USER_GUIDE_URL)
            }
            else -> {
            }
        }
    }

    /**
     * CompoundButton notifies its listener only on an actual change, so the echo from
     * changeVoiceStatus does not loop.
     */
    override fun openVoice() {
        findViewById<Switch>(R.id.setting_main_voice_switch).isChecked = true
    }

    override fun closeVoice() {
        findViewById<Switch>(R.id.setting_main_voice_switch).isChecked = false
    }

    override fun exitLogin() {
        // finishAllActivity runs before HelloActivity is started.
        AppManager.finishAllActivity()
        startActivity<HelloActivity>()
    }
}
