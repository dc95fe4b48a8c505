/*
 * Presenter for quoting an order: it loads the order and then its customer, loads existing or base
 * quote lines, and submits a quote, sending each successful result to the view. getOrderInfo must
 * run before submitQuote, since it stores the order id that the submission uses. Base quote lists
 * are cached per category id in the shared Res map, so later requests for that category skip the
 * data manager.
 */
package com.tellador.shaomanproxy.agentQuote

import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.Category
import com.tellador.base.entity.Customer
import com.tellador.base.entity.Order
import com.tellador.base.entity.QuoteInfo

class AgentQuotePresenter() : IAgentQuotePresenter {

    private var mView: IAgentQuoteView? = null
    private var mDataManager: IDataManager? = null

    /**
     * Stays 0 until getOrderInfo runs.
     */
    private var mOrderId = 0L

    override fun init(view: IAgentQuoteView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun getOrderInfo(orderId: Long) {
        mOrderId = orderId
        mDataManager?.getOrderInfo(orderId)?.subscribe(BaseObserver<Order>(true).apply {
            onSuccess {
                mView?.setOrderView(it)
                // The customer is fetched only after the order arrives, because its id comes from
                // the order.
                getCustomer(it.customerId)
            }
        })
    }

    override fun submitQuote(quoteList: List<QuoteInfo>) {
        // Lines with a blank price are dropped, so prices "120" and " " send only the first line.
        mDataManager?.quote(mOrderId, quoteList.filter { it.price.isNotBlank() })?.subscribe(BaseObserver<Any>(true).apply {
            onSuccess {
                mView?.showQuoteSuccess()
            }
        })
    }

    private fun getCustomer(userId: Long) {
        mDataManager?.getCustomer(userId)?.subscribe(BaseObserver<Customer>().apply {
            onSuccess {
                mView?.setCustomerView(it)
            }
        })
    }

    override fun getQuoteInfoList(orderId: Long) {
        mDataManager?.getQuoteInfoListByOrderId(orderId)?.subscribe(BaseObserver<List<QuoteInfo>>(true).apply {
            onSuccess {
                mView?.setQuoteInfoList(it)
            }
        })
    }

    override fun getBaseQuoteInfoList(category: String) {
        val categoryItem = Category.getCategory(category)
        categoryItem?.let {
            val categoryId = it.id
            // An empty cached list counts as missing and is fetched again; an unknown category
            // does nothing at all.
            Res.baseQuoteInfoListMap[categoryId]?.takeIf { it.isNotEmpty() }?.let {
                mView?.setQuoteInfoList(it)
                // This returns from getBaseQuoteInfoList itself, so a cache hit makes no request.
                return
            }
            mDataManager?.getBaseQuoteInfoList(categoryId)?.subscribe(BaseObserver<List<QuoteInfo>>(true).apply {
                onSuccess {
                    Res.baseQuoteInfoListMap[categoryId] = it
                    mView?.setQuoteInfoList(it)
                }
            })
        }
    }
}
