package com.tellador.shaomanproxy.nav.settingMain

import cn.jpush.android.api.JPushInterface

import com.tellador.shaomanproxy.util.SPUtils

class SettingMainPresenter(private var settingMainView: ISettingMainView?) : ISettingMainPresenter {

    override fun onCreate() {
        if (settingMainView != null) {
            settingMainView!!.initView()
            // Any stored value other than "on", including no value, closes the switch. With "on"
            // the switch keeps its layout state.
            val voiceStatus = SPUtils.get(settingMainView!!.getViewContext(), "voice")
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
                // The choice is saved and push is resumed or stopped together, so the saved value
                // and push state match.
                SPUtils.put(settingMainView!!.getViewContext(), "voice", "on")
                settingMainView!!.openVoice()
                JPushInterface.resumePush(settingMainView!!.getViewContext())
            } else {
                SPUtils.put(settingMainView!!.getViewContext(), "voice", "off")
                settingMainView!!.closeVoice()
                JPushInterface.stopPush(settingMainView!!.getViewContext())
            }
        }
    }

    override fun exitLogin() {
        if (settingMainView != null) {
            // This clears every stored value, the voice setting included.
            SPUtils.clear(settingMainView!!.getViewContext())
            settingMainView!!.exitLogin()
        }
    }
}
