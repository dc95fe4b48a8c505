/*
 * Fetches the cash-back list from the data manager and passes it to the view. init must run before
 * getCashBackList, or the data manager is null and the call does nothing. destroy clears both
 * references, so a result that arrives later is dropped.
 */
package com.tellador.shaomanproxy.wallet.cashBack

import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.CashBack

class CashBackPresenter : ICashBackPresenter {
    private var mView: ICashBackView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: ICashBackView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getCashBackList() {
        mDataManager?.getCashBackList()?.run {
            subscribe(BaseObserver<List<CashBack>>(true).apply {
                onSuccess {
                    // Only the success case reaches the view; the list is copied into a mutable
                    // list to fit the view's signature.
                    mView?.setCashBackList(it.toMutableList())
                }
            })
        }
    }
}
