/*
 * Loads wealth from the data manager and forwards each successful result to the view.
 */
package com.tellador.shaomanproxy.wallet

import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.Wealth

class WalletPresenter : IWalletPresenter {

    private var mView: IWalletView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: IWalletView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    /**
     * Nulling both makes getWealth a no-op and drops results that arrive after destroy, since
     * every use goes through a safe call.
     */
    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getWealth() {
        mDataManager?.getWealth()
                ?.subscribe(BaseObserver<Wealth>(true).apply {
                    onSuccess {
                        mView?.setWealth(it)
                    }
                })
    }
}
