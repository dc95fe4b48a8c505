/*
 * Callbacks for showing a loaded quote list and confirming a successful submit.
 */
package com.tellador.shaomanproxy.agentQuote.baseQuote

import com.tellador.base.entity.QuoteInfo

/**
 * 功能描述：基准报价视图接口
 */

interface IBaseQuoteView {

    fun setQuoteInfoList(list: List<QuoteInfo>)

    fun showSubmitSuccess()
}
