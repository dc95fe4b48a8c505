/*
 * Sends the user to the login screen when a token-timeout broadcast arrives. This happens directly
 * if no token is stored, and otherwise only after a dialog about the expired login is dismissed.
 */
package com.tellador.shaomanproxy.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tellador.base.common.AppManager
import com.tellador.base.utils.SPUtil
import com.tellador.shaomanproxy.login.LoginActivity
import com.tellador.ui.widget.SweetAlertTipDialog

class TokenTimeoutReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (SPUtil.get("sp_token_key").isBlank()) {
            // Both paths need a current activity; the !! throws if there is none.
            LoginActivity.open(AppManager.currentActivity()!!)
        } else {
            val dialog = SweetAlertTipDialog(AppManager.currentActivity()!!)
                .setContentText("登录状态过期，请重新登陆")
            dialog.setOnDismissListener { LoginActivity.open(AppManager.currentActivity()!!) }
            dialog.show()
        }
    }
}
