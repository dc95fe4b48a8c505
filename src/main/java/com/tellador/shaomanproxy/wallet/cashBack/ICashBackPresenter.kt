/*
 * Presenter contract for the cash-back list: call init first and destroy last.
 */
package com.tellador.shaomanproxy.wallet.cashBack

import com.tellador.base.data.IDataManager

interface ICashBackPresenter {

    fun init(view: ICashBackView, dataManager: IDataManager)

    fun destroy()

    fun getCashBackList()
}
