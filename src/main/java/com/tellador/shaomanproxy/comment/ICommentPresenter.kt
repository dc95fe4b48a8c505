package com.tellador.shaomanproxy.comment

import com.tellador.base.data.IDataManager

interface ICommentPresenter {
    /**
     * Call before submit; destroy releases the view and data manager again.
     */
    fun init(view: ICommentView, dataManager: IDataManager)
    fun submit(orderId: Long, rating: Float, chooseContent: List<String>, inputContent: String)
    fun destroy()
}
