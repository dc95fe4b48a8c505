/*
 * Presenter contract for the customer home screen: bind with init, load agents and orders, then
 * destroy.
 */
package com.tellador.shaomanproxy.customerMain

import com.tellador.base.data.IDataManager

interface ICustomerMainPresenter {
    fun init(view: ICustomerMainView, dataManager: IDataManager)
    fun initAgentShowDataList(options: Map<String, Any>, page: Int, isRefresh: Boolean)
    fun initMainOrderDataList()
    fun destroy()
}
