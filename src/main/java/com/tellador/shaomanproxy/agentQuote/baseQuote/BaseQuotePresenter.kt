/*
 * Loads and submits base quote lists per category, using the shared Res.baseQuoteInfoListMap as a
 * cache and passing results to the view. Call init before anything else. destroy clears both
 * references, so later calls do nothing and pending results only update the cache.
 */
package com.tellador.shaomanproxy.agentQuote.baseQuote

import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.QuoteInfo
import com.tellador.base.entity.RespEntity

/**
 * 功能描述：基础报价处理类
 */

class BaseQuotePresenter : IBaseQuotePresenter {

    private var mView: IBaseQuoteView? = null

    private var mDataManager: IDataManager? = null

    override fun init(view: IBaseQuoteView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getBaseQuoteList(categoryId : Int) {
        val infoList = Res.baseQuoteInfoListMap[categoryId]
        // A null list and an empty list both trigger a fetch, so a category whose list came back
        // empty is requested again on every call.
        if (infoList.isNullOrEmpty()) {
            mDataManager?.run {
                getBaseQuoteInfoList(categoryId)?.subscribe(BaseObserver<List<QuoteInfo>>(true).apply {
                    onSuccess {
                        Res.baseQuoteInfoListMap[categoryId] = it
                        mView?.setQuoteInfoList(it)
                    }
                })
            }
        } else {
            mView?.setQuoteInfoList(infoList)
        }
    }

    override fun submitQuote(categoryId: Int, quoteInfoList: List<QuoteInfo>) {
        mDataManager?.run {
            submitBaseQuoteInfoList(categoryId, quoteInfoList)?.subscribe(BaseObserver<Any>(true).apply {
                onSuccess {
                    // The submitted list replaces the cached one, so the next getBaseQuoteList
                    // shows it without a request.
                    Res.baseQuoteInfoListMap[categoryId] = quoteInfoList
                    mView?.showSubmitSuccess()
                }
            })
        }
    }
}
