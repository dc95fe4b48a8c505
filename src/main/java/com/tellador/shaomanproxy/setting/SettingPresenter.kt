package com.tellador.shaomanproxy.setting

/**
 * Presenter for the settings screen, with no state or behaviour of its own.
 */
class SettingPresenter : ISettingPresenter {

}
