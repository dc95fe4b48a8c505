/*
 * Holds the view and the data manager between init and destroy. It turns a phone check into a
 * Boolean that it passes back to the view.
 */
package com.tellador.shaomanproxy.login

import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager

class LoginPresenter : ILoginPresenter{
    private var mView : ILoginView? = null
    private var mDataManager : IDataManager? = null

    override fun init(view: ILoginView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun confirmTel(tel: String) {
        // Does nothing before init or after destroy, because the data manager is null then.
        mDataManager?.checkPhoneRegistered(tel)?.let { ob ->
            ob.subscribe(
                    BaseObserver<Boolean>(true).apply {
                        // mView is read when the result arrives, so a result that comes after
                        // destroy is dropped.
                        onSuccess { data ->
                            mView?.showCheckRegisteredSuccess(data)
                        }
                    })
        }
    }
}
