/*
 * Sends a cash request for one cash-back entry to the data manager. On success, it tells the
 * attached view which list position was cashed. init must run before cash, and destroy drops both
 * references.
 */
package com.tellador.shaomanproxy.wallet.cashBack.cashBackInfo

import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager

class CashBackInfoPresenter : ICashBackInfoPresenter {

    private var mView : ICashBackInfoView? = null
    private var mDataManager : IDataManager? = null

    override fun init(view: ICashBackInfoView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun cash(cashBackId: Int, pos: Int) {
        // After destroy this is null, so no request is subscribed.
        val observer = mDataManager?.cashBackCash(cashBackId, pos)
        observer?.subscribe(BaseObserver<Any>(true).apply {
            onSuccess {
                mView?.showCashSuccess(pos)
            }
        })
    }
}
