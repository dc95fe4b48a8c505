/*
 * Presenter contract: bind with init, cash entries by id and position, release with destroy.
 */
package com.tellador.shaomanproxy.wallet.cashBack.cashBackInfo

import com.tellador.base.data.IDataManager

interface ICashBackInfoPresenter {

    fun init(view: ICashBackInfoView, dataManager: IDataManager)

    fun destroy()

    fun cash(cashBackId: Int, pos: Int)
}
