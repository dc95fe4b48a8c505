/*
 * Stores the voice preference through SPUtil under "voice" as "on" or "off", mirrors it on the
 * switch and resumes or stops JPush to match. The view is nullable; after onDestroy clears it, all
 * three other methods do nothing. Logout clears all stored preferences before the view leaves.
 */
package com.tellador.shaomanproxy.nav.settingMain

import cn.jpush.android.api.JPushInterface

import com.tellador.base.utils.SPUtil

class SettingMainPresenter(private var settingMainView: ISettingMainView?) : ISettingMainPresenter {

    override fun onCreate() {
        if (settingMainView != null) {
            settingMainView!!.initView()
            val voiceStatus = SPUtil.get("voice")
            // Any value other than "on", including one never stored, turns the switch off; "on"
            // keeps its layout state.
            if (voiceStatus != "on") {
                settingMainView!!.closeVoice()
            }
        }
    }

    override fun onDestroy() {
        this.settingMainView = null
    }

    override fun changeVoiceStatus(status: Boolean) {
        if (settingMainView != null) {
            if (status) {
                SPUtil.put("voice", "on")
                settingMainView!!.openVoice()
                JPushInterface.resumePush(settingMainView!!.getViewContext())
            } else {
                SPUtil.put("voice", "off")
                settingMainView!!.closeVoice()
                JPushInterface.stopPush(settingMainView!!.getViewContext())
            }
        }
    }

    override fun exitLogin() {
        if (settingMainView != null) {
            SPUtil.clear()
            settingMainView!!.exitLogin()
        }
    }
}
