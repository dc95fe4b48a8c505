/*
 * Sends profile changes from the user center to the data manager and, only after a request reports
 * success, copies them into the shared Res.userInfo or UserInfo state and asks the view to
 * refresh. Calls made before init or after destroy send nothing, because both references are null
 * then. A success that arrives after destroy still updates the shared state but reaches no view.
 */
package com.tellador.shaomanproxy.userCenter

import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.UserInfo

class UserCenterPresenter : IUserCenterPresenter {
    private var mView: IUserCenterView? = null
    private var mDataManager: IDataManager? = null
    override fun init(view: IUserCenterView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun updateOnlineAble(isEnable: Boolean) {
        // True only when the stored flag differs from isEnable, for example stored true and
        // isEnable false, so an unchanged value sends no request and causes no refresh.
        if ((Res.userInfo.onlineAble && !isEnable) || (!Res.userInfo.onlineAble && isEnable)) {
            mDataManager?.updateUserInfo(mapOf("onlineAble" to isEnable))?.apply {
                this.subscribe(BaseObserver<Any>(true).apply {
                    onSuccess {
                        Res.userInfo.onlineAble = isEnable
                        mView?.renderUserInfo()
                    }
                })
            }
        }
    }

    override fun getFreeVip() {
        mDataManager?.getFreeVip()?.apply {
            this.subscribe(BaseObserver<Any>(true).apply {
                onSuccess {
                    Res.userInfo.vip = true
                    mView?.setFreeVip()
                }
            })
        }
    }

    override fun updateAgentCategory(categoryIdList: List<Int>) {
        // Compares sorted copies, so order is ignored: [3, 1] matches [1, 3] and reports success
        // without a request, while [1, 1, 2] does not match [1, 2].
        if (UserInfo.categoryList.sorted() == categoryIdList.sorted()) {
            mView?.showUpdateAgentCategorySuccess()
            return
        }
        // The key depends on whether the user is a proxy. The list is sent sorted, but the local
        // update below receives it in the caller's order.
        mDataManager?.updateUserInfo(
            mapOf(
                (if (UserInfo.isProxy()) "agentCategory" else "jobCategory") to categoryIdList.sorted()
            )
        )?.apply {
            this.subscribe(BaseObserver<Any>(true).apply {
                onSuccess {
                    UserInfo.updateAgentCategory(categoryIdList)
                    mView?.showUpdateAgentCategorySuccess()
                }
            })
        }
    }

}
