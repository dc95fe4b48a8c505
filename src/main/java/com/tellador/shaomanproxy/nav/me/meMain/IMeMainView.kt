/*
 * Callbacks the profile presenter uses to fill the screen and confirm that the user joined VIP.
 */
package com.tellador.shaomanproxy.nav.me.meMain

import android.content.Context

import com.tellador.shaomanproxy.entity.User

interface IMeMainView {
    fun initView(user: User)

    fun getViewContext(): Context

    fun showVipSuccess()
}
