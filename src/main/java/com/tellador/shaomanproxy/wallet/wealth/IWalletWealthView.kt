/*
 * View callbacks receiving the wallet balance and the bills list.
 */
package com.tellador.shaomanproxy.wallet.wealth

import com.tellador.base.entity.Bills

interface IWalletWealthView {

    fun setWalletWealth(walletWealth: Double)

    fun setBillsList(list: List<Bills>)
}
