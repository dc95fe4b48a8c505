/*
 * Fetches pages of system or broadcast messages from the data manager and pushes them to the view,
 * using the id of the last message received as the cursor for the next page. A single mLastId
 * serves both list types: a refresh resets it to 0, and each non-empty page moves it forward. init
 * must run before any request, and after destroy the nulled fields make every call do nothing.
 */
package com.tellador.shaomanproxy.message.list

import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.Message

/**
 * <pre>
 * desc  : 消息列表 P层
</pre> */
class MessageListPresenter : IMessageListPresenter {
    private var mView: IMessageListView? = null
    private var mDataManager: IDataManager? = null
    /**
     * Paging cursor; 0 asks for the first page. For example, a page ending with id 42 makes the
     * next load-more request 42.
     */
    private var mLastId: Long = 0L

    override fun init(view: IMessageListView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getSystemMessageList(isRefresh: Boolean) {
        if (isRefresh) {
            mLastId = 0L
        }

        mDataManager?.getSystemMessageList(mLastId)
                ?.subscribe(BaseObserver<List<Message.SystemMessage>>().apply {
                    onSuccess {
                        // Called even for an empty list, so the view can stop its refresh or
                        // load-more and show the empty view.
                        mView?.setData(it, isRefresh)
                        if (it.isNotEmpty()) {
                            // An empty page leaves the cursor unchanged, so a further load-more
                            // repeats the same request.
                            mLastId = it.last().id
                        }
                    }
                })

    }

    override fun getBroadcastMessageList(isRefresh: Boolean) {
        if (isRefresh) {
            mLastId = 0L
        }

        mDataManager?.getBroadcastMessageList(mLastId)
                ?.subscribe(BaseObserver<List<Message.BroadcastMessage>>().apply {
                    onSuccess {
                        mView?.setData(it, isRefresh)
                        if (it.isNotEmpty()) {
                            mLastId = it.last().id
                        }
                    }
                })
    }

    override fun readMessage(id: Long) {
        // The response is not used; the observer only subscribes with BaseObserver's own handling.
        mDataManager?.readMessage(id)?.subscribe(BaseObserver())
    }

    override fun deleteMessage(id: Long) {
        mDataManager?.deleteMessage(id)?.subscribe(BaseObserver())
    }
}
