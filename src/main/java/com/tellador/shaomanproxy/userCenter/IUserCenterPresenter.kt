/*
 * Operations of a user-center presenter, with init taking the IUserCenterView and IDataManager and
 * destroy as its counterpart.
 */
package com.tellador.shaomanproxy.userCenter

import com.tellador.base.data.IDataManager

interface IUserCenterPresenter {

    fun init(view: IUserCenterView, dataManager: IDataManager)
    fun getFreeVip()
    fun updateAgentCategory(categoryIdList: List<Int>)
    fun destroy()
    fun updateOnlineAble(isEnable: Boolean)
}
