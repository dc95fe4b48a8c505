/*
 * Contract for the base quote presenter: init binds the view and data source, destroy releases
 * them, and in between it loads or submits one category's quotes.
 */
package com.tellador.shaomanproxy.agentQuote.baseQuote

import com.tellador.base.data.IDataManager
import com.tellador.base.entity.QuoteInfo

/**
 * 功能描述：基准报价控制器接口
 */

interface IBaseQuotePresenter {

    fun init(view: IBaseQuoteView, dataManager: IDataManager)

    fun destroy()

    fun getBaseQuoteList(categoryId : Int)
    fun submitQuote(categoryId : Int, quoteInfoList: List<QuoteInfo>)
}
