/*
 * Operations the screen calls on the presenter. init must come first with the view and data
 * manager. The others load data by order or quote id, and destroy is called when the screen goes
 * away.
 */
package com.tellador.shaomanproxy.customerMainOrder

import com.tellador.base.data.IDataManager

interface ICustomerMainOrderPresenter {

    fun init(customerMainOrderView: ICustomerMainOrderView, dataManager: IDataManager)

    /**
     * 查询订单详情
     */
    fun initOrderInfo(orderId : Long)

    /**
     * 根据orderId获取报价单列表
     */
    fun initQuoteList(orderId: Long)

    /**
     * 根据quoteId获取代购人信息
     */
    fun initAgentUserInfo(quoteId: Long)

    /**
     * 根据quoteId获取报价单条目列表
     */
    fun initQuoteInfoList(quoteId: Long)

    /**
     * 选择报价单组选项
     */
    fun setChooseGroup(chooseGroup: List<Int>)

    /**
     * 根据选择内容计算价格
     */
    fun getQuotePrice(chooseGroup: List<Int>)

    /**
     * 确定报价
     */
    fun confirmQuote()

    /**
     * 设置已读
     */
    fun readQuote(quoteId: Long)

    /**
     * Releases the view and data manager so pending results are dropped.
     */
    fun destroy()

}
