/*
 * Withdrawal presenter contract: init binds view and data manager, cash requests a payout, destroy
 * releases both.
 */
package com.tellador.shaomanproxy.wallet.cash

import com.tellador.base.data.IDataManager

interface IWalletCashPresenter {
    fun init(view: IWalletCashView, dataManager: IDataManager)
    fun destroy()
    fun cash(money: Double, cashType:Int, account: String, name: String)
}
