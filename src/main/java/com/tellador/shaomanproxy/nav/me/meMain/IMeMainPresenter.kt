/*
 * Actions the profile screen forwards to its presenter across its lifecycle.
 */
package com.tellador.shaomanproxy.nav.me.meMain

interface IMeMainPresenter {
    fun onCreate()

    fun onDestroy()

    fun joinVip()
}
