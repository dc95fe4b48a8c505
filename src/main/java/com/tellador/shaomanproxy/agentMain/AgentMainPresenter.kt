/*
 * Loads the agent main screen's order list and banner orders through the data manager and passes
 * each successful result to the view. init must run before any load, because both references start
 * null and every call is skipped through safe calls until then. destroy clears them, so responses
 * that arrive later reach no view.
 */
package com.tellador.shaomanproxy.agentMain

import com.tellador.base.common.AppManager
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.AgentMainList
import com.tellador.base.entity.AgentMainOrder
import com.tellador.base.utils.PermissionUtil

class AgentMainPresenter : IAgentMainPresenter{

    private var mView: IAgentMainView? = null
    private var mDataManager: IDataManager? = null


    override fun init(view: IAgentMainView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getOrderList(options: Map<String, Any>) {
        if (options["city"].toString().isEmpty()) {
            val currentActivity = AppManager.currentActivity()!!
            PermissionUtil.getLocationCity(currentActivity) {
                // The caller's map is copied before the city is set, so it is never changed. When
                // the location callback gives no city, "1" is used as the city code.
                getAgentMainOrderList(options.toMutableMap().apply { this["city"] = it?.code ?: "1" })
            }
        }
        else {
            getAgentMainOrderList(options)
        }
    }

    override fun getBannerOrderList() {
        mDataManager?.getAgentBannerOrderList()?.subscribe(BaseObserver<List<AgentMainOrder>>().apply {
            onSuccess {
                mView?.setBannerData(it)
            }
        })
    }

    private fun getAgentMainOrderList(options: Map<String, Any>) {
        mDataManager?.getAgentMainOrderList(options)?.subscribe(BaseObserver<List<AgentMainList>>().apply {
            onSuccess {
                mView?.renderOrderList(it)
            }
        })
    }
}
