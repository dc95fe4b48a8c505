/*
 * Contract for the agent main presenter: call init before loading orders or banners, and destroy
 * to release the view.
 */
package com.tellador.shaomanproxy.agentMain

import com.tellador.base.data.IDataManager

interface IAgentMainPresenter {

    fun init(view: IAgentMainView, dataManager: IDataManager)

    fun destroy()

    fun getOrderList(options: Map<String, Any>)

    fun getBannerOrderList()

}
