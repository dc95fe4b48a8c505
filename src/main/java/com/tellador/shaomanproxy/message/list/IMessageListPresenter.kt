/*
 * Presenter contract for message lists: init takes the view and data manager, both list loaders
 * default isRefresh to false, and messages are read or deleted by id.
 */
package com.tellador.shaomanproxy.message.list

import com.tellador.base.data.IDataManager

interface IMessageListPresenter {

    fun init(view: IMessageListView, dataManager: IDataManager)

    fun getBroadcastMessageList(isRefresh: Boolean = false)

    fun getSystemMessageList(isRefresh: Boolean = false)

    fun readMessage(id: Long)

    fun deleteMessage(id: Long)

    fun destroy()
}
