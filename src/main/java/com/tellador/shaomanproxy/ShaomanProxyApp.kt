package com.tellador.shaomanproxy

import android.app.Application
import com.tellador.base.data.ShopAreaManager
import com.tellador.base.utils.SPUtil

/**
 * Process-wide set-up that the screens take for granted: the preference store and the area data.
 */
class ShaomanProxyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        SPUtil.init(this)
        ShopAreaManager.init(this)
    }
}
