/*
 * Wallet presenter contract: bind view and data source, load wealth, release them.
 */
package com.tellador.shaomanproxy.wallet

import com.tellador.base.data.IDataManager

interface IWalletPresenter {
    fun init(view: IWalletView, dataManager: IDataManager)

    fun destroy()

    fun getWealth()
}
