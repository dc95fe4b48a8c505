/*
 * Single-row security screen: tapping the password row opens LoginVerifyActivity with
 * Res.user.userTel passed as the "userTel" extra.
 */
package com.tellador.shaomanproxy.nav.settingMain

import android.os.Bundle
import android.widget.RelativeLayout

import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.login.loginVerify.LoginVerifyActivity

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class SettingSecurityActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_security_activity)

        findViewById<RelativeLayout>(R.id.setting_security_password_rl).onClick {
            startActivity<LoginVerifyActivity>("userTel" to Res.user.userTel)
        }
    }
}
