/*
 * Operations the settings presenter invokes on its screen: setup, voice switch state, a context
 * and logout.
 */
package com.tellador.shaomanproxy.nav.settingMain

import android.content.Context

interface ISettingMainView {

    fun getViewContext(): Context

    fun initView()

    fun openVoice()

    fun closeVoice()

    fun exitLogin()
}
