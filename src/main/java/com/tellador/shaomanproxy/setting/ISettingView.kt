/*
 * Empty view contract that SettingActivity implements for the settings screen.
 */
package com.tellador.shaomanproxy.setting

interface ISettingView
