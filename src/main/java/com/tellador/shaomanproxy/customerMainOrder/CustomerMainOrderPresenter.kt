/*
 * Connects a screen to the data manager: each fetch subscribes to a data-manager stream and, on
 * success, pushes the result to the view. A successful order load also starts the quote-list
 * fetch. Agent users and quote line items are cached per quote id, so repeat requests for the same
 * quote skip the fetch. initQuoteInfoList records the current quote id, which getQuotePrice and
 * confirmQuote then read, so it must run first. init must come before any other call; after
 * destroy, calls reach neither the view nor the data manager.
 */
package com.tellador.shaomanproxy.customerMainOrder

import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.Order
import com.tellador.base.entity.Quote
import com.tellador.base.entity.QuoteInfo

class CustomerMainOrderPresenter : ICustomerMainOrderPresenter {

    private var mView : ICustomerMainOrderView? = null
    private var mDataManager : IDataManager? = null

    /**
     * Agent users keyed by quote id; lookup is a linear scan, and an equal pair is not stored
     * twice.
     */
    private var mAgentUserSet = mutableSetOf<Pair<Long, AgentUser>>()
    /**
     * Line items per quote id, added only on success, so a failed fetch is retried on the next
     * call.
     */
    private var mQuoteInfoSet = mutableSetOf<Pair<Long, List<QuoteInfo>>>()
    //报价单id
    private var mQuoteId : Long = 0L

    /**
     * Starts empty, then takes the loaded order's saved choice and each choice passed to
     * getQuotePrice.
     */
    private var mChooseGroup = listOf<Int>()

    /**
     * Set only on success, so every call made before the first load finishes starts its own
     * request.
     */
    private var mOrderLoaded = false

    override fun init(customerMainOrderView: ICustomerMainOrderView, dataManager: IDataManager) {
        mView = customerMainOrderView
        mDataManager = dataManager
    }

    override fun initQuoteList(orderId: Long) {
        mDataManager?.getQuoteListByOrderId(orderId)?.let {
            it.subscribe(BaseObserver<List<Quote>>().also { observer ->
                observer.onSuccess { quotes ->
                    mView?.setQuoteList(quotes.toMutableList())
                }
            })
        }
    }

    override fun initAgentUserInfo(quoteId: Long) {
        // Cache hit: show the stored user and return without fetching.
        mAgentUserSet.find {
            it.first == quoteId
        }?.let {
            mView?.setAgentUserInfoView(it.second)
            return
        }
        mDataManager?.getAgentUserByQuoteId(quoteId)?.let {
            it.subscribe(BaseObserver<AgentUser>().also { observer ->
                observer.onSuccess { agentUser ->
                    mAgentUserSet.add(Pair(quoteId, agentUser))
                    mView?.setAgentUserInfoView(agentUser)
                }
            })
        }
    }

    override fun readQuote(quoteId: Long) {
        mDataManager?.readQuote(quoteId)?.let {
            it.subscribe(BaseObserver<Any>())
        }
    }

    override fun initOrderInfo(orderId: Long) {
        if (mOrderLoaded) {
            return
        }
        mDataManager?.getOrderInfo(orderId)?.let {
            it.subscribe(BaseObserver<Order>(true).also { observer ->
                observer.onSuccess { order ->
                    mView?.setOrderView(order)
                    mOrderLoaded = true
                    mChooseGroup = order.chooseGroup
                    // The quote list is fetched only after order details arrive, using the order's
                    // own id.
                    initQuoteList(order.id) //数据订单详情，再去加载报价单列表
                }
            })
        }
    }

    override fun initQuoteInfoList(quoteId: Long) {
        // Recorded before the cache check, so price and confirm calls target this quote even when
        // its items are already cached.
        mQuoteId =  quoteId
        mQuoteInfoSet.find {
            it.first == quoteId
        }?.also {
            //已经加载过，不再请求
            return
        }

        mDataManager?.getQuoteInfoList(quoteId)?.let {
            it.subscribe(BaseObserver<List<QuoteInfo>>(true).also { observer ->
                observer.onSuccess { quoteInfoList ->
                    mQuoteInfoSet.add(Pair(quoteId, quoteInfoList))
                }
            })
        }
    }

    override fun setChooseGroup(chooseGroup: List<Int>) {
        mChooseGroup = chooseGroup
    }

    override fun getQuotePrice(chooseGroup: List<Int>) {
        setChooseGroup(chooseGroup)
        // Example: if quote 7 is current and has an item whose chooseGroup equals [1, 2], that
        // item's price is shown. If the items are not loaded yet, or no item's list matches in the
        // same order, the view gets an empty string.
        val price = mQuoteInfoSet.find {
            it.first == mQuoteId
        }?.second?.find {
            it.chooseGroup == chooseGroup
        }?.price ?: ""
        mView?.setPrice(price)
    }

    override fun confirmQuote() {
        // Sends mQuoteId, which is 0 if no quote was selected, along with the current choice.
        mDataManager?.confirmQuote(mQuoteId, mChooseGroup)?.let {
            it.subscribe(BaseObserver<Any>(true).also { observer ->
                observer.onSuccess {
                    mView?.showConfirmSuccess()
                }
            })
        }
    }

    override fun destroy() {
        // Callbacks that arrive later go through safe calls and so do nothing.
        mView = null
        mDataManager = null
    }
}
