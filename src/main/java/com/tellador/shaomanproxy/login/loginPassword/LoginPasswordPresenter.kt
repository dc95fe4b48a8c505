/*
 * Presenter that turns the screen's requests into data-manager calls and subscribes a BaseObserver
 * to each result, reporting success back to the view. init must run first; before that and after
 * destroy both references are null, so every request silently does nothing.
 */
package com.tellador.shaomanproxy.login.loginPassword

import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.SPUtil

class LoginPasswordPresenter : ILoginPasswordPresenter {
    private var mView: ILoginPasswordView? = null
    private var mDataManager: IDataManager? = null

    override fun init(view: ILoginPasswordView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    /**
     * Requests already subscribed still complete: their success handlers still save the token, but
     * the view call is skipped.
     */
    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun register(tel: String, password: String, verify: String, inviter: String) {
        mDataManager?.register(tel, password, verify, inviter)
            ?.let {
                val observer = BaseObserver<UserInfo>(true).apply {
                    onSuccess {
                        // The token and user info are stored before the view is told, so they are
                        // kept even if the screen is already gone.
                        SPUtil.put("sp_token_key", it.token)
                        Res.userInfo = it
                        mView?.showRegisterSuccess()
                    }
                }
                it.subscribe(observer)
            }
    }

    override fun editPassword(
        tel: String,
        password: String,
        verify: String,
        isForgetPassword: Boolean
    ) {
        mDataManager?.editPassword(tel, password, verify)
            ?.let {
                // The string result itself is what gets stored as the token.
                val observer = BaseObserver<String>(true).apply {
                    onSuccess {
                        //如果是忘记密码不保存token
                        if (!isForgetPassword) {
                            SPUtil.put("sp_token_key", it)
                        }
                        mView?.showEditSuccess()
                    }
                }
                it.subscribe(observer)
            }
    }

    override fun sendVerify(tel: String) {
        mDataManager?.sendVerify(tel)
            ?.let {
                // The result's content is unused; only success reaches the view.
                val observer = BaseObserver<Any>(true).apply {
                    onSuccess {
                        mView?.showSendSuccess()
                    }
                }
                it.subscribe(observer)
            }
    }
}
