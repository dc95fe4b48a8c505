/*
 * Presenter contract: init supplies the view and data manager before role, message and auto-quote
 * requests.
 */
package com.tellador.shaomanproxy.commonMain

import com.tellador.base.data.IDataManager

interface ICommonMainPresenter {
    fun init(view: ICommonMainView,dataManager: IDataManager)
    fun destroy()
    fun changeRole(role:Int)
    fun checkHasNewMessage()
    fun changeAutoQuote()
}
