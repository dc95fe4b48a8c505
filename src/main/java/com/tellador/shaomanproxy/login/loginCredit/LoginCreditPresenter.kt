/*
 * Runs the login through the injected data manager and, on success, stores the token and user info
 * before notifying the view. init must run before login; both references start null, so login does
 * nothing without a data manager.
 */
package com.tellador.shaomanproxy.login.loginCredit

import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.SPUtil

class LoginCreditPresenter : ILoginCreditPresenter {

    private var mView: ILoginCreditView? = null

    private var mDataManager: IDataManager? = null

    override fun init(view: ILoginCreditView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun login(tel: String, password: String) {
        mDataManager?.login(tel, password)?.subscribe(BaseObserver<UserInfo>(true).apply {
            onSuccess {
                // The token and user info are saved even if destroy has already cleared the view.
                SPUtil.put("sp_token_key", it.token)
                Res.userInfo = it
                mView?.showLoginSuccess()
            }
        })
    }
}
