/*
 * Marker interface for the settings presenter; it declares no members.
 */
package com.tellador.shaomanproxy.setting

interface ISettingPresenter
