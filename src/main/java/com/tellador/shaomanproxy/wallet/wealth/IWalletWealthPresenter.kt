/*
 * Presenter contract: bind with init, request wealth and bills, release with destroy.
 */
package com.tellador.shaomanproxy.wallet.wealth

import com.tellador.base.data.IDataManager

interface IWalletWealthPresenter {

    fun init(view: IWalletWealthView, dataManager: IDataManager)

    fun destroy()

    fun getWealth()

    fun getBillsList()
}
