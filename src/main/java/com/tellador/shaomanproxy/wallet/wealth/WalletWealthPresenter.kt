/*
 * Fetches the wallet balance and the bills list from the data manager and passes each successful
 * result to the attached view. init sets the view and data manager, and destroy clears them. After
 * destroy no request is subscribed, and a result that arrives later reaches no view.
 */
package com.tellador.shaomanproxy.wallet.wealth

import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.Bills
import com.tellador.base.entity.Wealth

class WalletWealthPresenter : IWalletWealthPresenter {

    private var mView: IWalletWealthView? = null
    private var mDataManager : IDataManager? = null

    override fun init(view: IWalletWealthView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getWealth() {
        val dataManagerObserver = mDataManager?.getWealth()
        dataManagerObserver?.subscribe(BaseObserver<Wealth>(true).apply {
            onSuccess {
                // Only the walletWealth field of the result is passed on.
                mView?.setWalletWealth(it.walletWealth)
            }
        })
    }

    override fun getBillsList() {
        val dataManagerObserver = mDataManager?.getBillsList()
        dataManagerObserver?.subscribe(BaseObserver<List<Bills>>(true).apply {
            onSuccess {
                // An empty list is dropped, so the view keeps showing its empty state.
                if (it.isNotEmpty()) {
                    mView?.setBillsList(it)
                }
            }
        })
    }
}
