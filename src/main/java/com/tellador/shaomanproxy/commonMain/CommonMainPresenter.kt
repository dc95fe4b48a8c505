/*
 * Presenter for the common main screen: init stores the view and data manager, sets up push and
 * chat helpers, and logs in. Role, new-message and auto-quote requests go through the data
 * manager. Each success updates the shared Res state and then calls back into the view. After
 * destroy, both references are null, so every later request and callback is skipped through the ?.
 * guards.
 */
package com.tellador.shaomanproxy.commonMain

import com.tellador.base.common.AppManager
import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.Category
import com.tellador.base.entity.UserInfo
import com.tellador.shaomanproxy.agentMain.AgentMainFragment
import com.tellador.shaomanproxy.customerMain.CustomerMainFragment
import com.tellador.shaomanproxy.helper.EaseMobHelper
import com.tellador.shaomanproxy.helper.JPushHelper
import org.greenrobot.eventbus.EventBus

class CommonMainPresenter: ICommonMainPresenter {
    private var mView: ICommonMainView?=null
    private var mDataManager: IDataManager?=null
    override fun init(view: ICommonMainView, dataManager: IDataManager) {
        mView=view
        mDataManager=dataManager
        // init must run while AppManager reports a current activity, or the !! here throws.
        JPushHelper.init(AppManager.currentActivity()!!)
        EaseMobHelper.init(AppManager.currentActivity()!!)
        EaseMobHelper.login()
    }

    override fun destroy() {
        mView=null
        mDataManager=null
    }

    override fun changeRole(role: Int) {
        mDataManager?.setRole(role)?.subscribe(BaseObserver<Any>(true).apply {
            onSuccess {
                //切换前后代理身份不同时重新拉取分类
                if((UserInfo.isProxy()&&!UserInfo.isProxy(role))||(!UserInfo.isProxy()&&UserInfo.isProxy(role))){
                    getCategories()
                }
                // The local role changes only after the server accepts the switch, so a failed
                // request leaves it as it was.
                Res.userInfo.role=role
                mView?.setRoleView(true)
            }
        })
    }

    override fun checkHasNewMessage() {
        mDataManager?.checkHasNewMessage()?.subscribe(BaseObserver<Boolean>(true).apply {
            onSuccess {
                mView?.setHasNewMessage(it)
            }
        })
    }

    override fun changeAutoQuote() {
        // Sends the inverse of the current flag, so true sends false, and the local copy flips
        // only in onSuccess.
        mDataManager?.updateUserInfo(mapOf(Pair("autoQuote",!Res.userInfo.autoQuote)))?.subscribe(
            BaseObserver<Any>(true).apply {
                onSuccess {
                    Res.userInfo.autoQuote=!Res.userInfo.autoQuote
                    mView?.renderAutoQuote()
                }
            }
        )
    }

    /**
     * On success this replaces Res.categories with the fetched list, then posts an update event to
     * both the customer and agent home fragments.
     */
    private fun getCategories(){
        mDataManager?.getCategoryList()?.subscribe(BaseObserver<List<Category>>(true).apply {
            onSuccess {
                Res.categories=it
                //通知客户首页
                EventBus.getDefault().post(CustomerMainFragment.UpdateCategoriesEvent())
                //通知代理首页
                EventBus.getDefault().post(AgentMainFragment.UpdateCategoriesEvent())
            }
        })
    }
}
