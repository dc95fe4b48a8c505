/*
 * Relays withdrawal requests from the view to the data manager and reports success back to the
 * view, holding both only between init and destroy.
 */
package com.tellador.shaomanproxy.wallet.cash

import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager

class WalletCashPresenter : IWalletCashPresenter {

    private var mView: IWalletCashView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: IWalletCashView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun cash(money: Double, cashType: Int, account: String, name: String) {
        // After destroy both references are null, so the call is skipped and no observer is
        // subscribed.
        var observable = mDataManager?.cash(money, cashType, account, name)
        observable?.subscribe(BaseObserver<Any>(true).also { observer ->
            observer.onSuccess {
                mView?.showCashSuccess()
            }
        })
    }
}
