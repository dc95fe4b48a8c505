/*
 * Contract the settings view calls for lifecycle, voice-switch changes and logout.
 */
package com.tellador.shaomanproxy.nav.settingMain

interface ISettingMainPresenter {

    fun onCreate()

    fun onDestroy()

    fun changeVoiceStatus(status: Boolean)

    fun exitLogin()
}
