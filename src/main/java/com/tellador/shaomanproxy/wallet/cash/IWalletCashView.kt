/*
 * Callback the presenter invokes once a withdrawal request has succeeded.
 */
package com.tellador.shaomanproxy.wallet.cash

interface IWalletCashView {
    fun showCashSuccess()
}
