/*
 * Loads the customer home screen's agent list and order list through IDataManager and passes the
 * results to the ICustomerMainView given to init. Both references are read with safe calls, so
 * calls made before init or after destroy do nothing. An agent request whose city is empty first
 * resolves the city from location.
 */
package com.tellador.shaomanproxy.customerMain

import com.tellador.base.common.AppManager
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.CustomerMainOrder
import com.tellador.base.utils.PermissionUtil

class CustomerMainPresenter : ICustomerMainPresenter {
    private var mDataManager: IDataManager?=null
    private var mView: ICustomerMainView?=null

    override fun init(view: ICustomerMainView, dataManager: IDataManager) {
        mView=view
        mDataManager=dataManager
    }

    override fun initAgentShowDataList(options: Map<String, Any>, page: Int, isRefresh: Boolean) {
        // An empty city entry triggers a location lookup; this needs a current activity, because
        // the !! throws when there is none.
        if (options["city"].toString().isEmpty()){
            PermissionUtil.getLocationCity(AppManager.currentActivity()!!) {
                val mapOptions=options.toMutableMap()
                // A null location result sends an empty city code.
                mapOptions["city"]=it?.code?:""
                getAgentUserList(mapOptions,page,isRefresh)
            }
        }else{
            getAgentUserList(options,page,isRefresh)
        }

    }


    private fun getAgentUserList(options: Map<String, Any>, page: Int, isRefresh: Boolean){
        // A refresh always asks for page 1; otherwise it asks for the next page, so page 3
        // requests 4.
        mDataManager?.getAgentUserList(options, if (isRefresh)1 else page+1)?.subscribe(
            BaseObserver<List<AgentUser>>(true).apply {
                onSuccess {
                    mView?.setAgentShowViewData(it.toMutableList(),isRefresh)
                }
            })
    }

    override fun initMainOrderDataList() {
        mDataManager?.getCustomerMainOrderList()?.subscribe(
                BaseObserver<List<CustomerMainOrder>>(true).apply {
                    onSuccess {
                        mView?.setCustomerMainOrder(it.toMutableList())
                    }
                })
    }


    override fun destroy() {
        mDataManager=null
        mView=null
    }



}
