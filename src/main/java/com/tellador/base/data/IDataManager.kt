/*
 * Declares the contract through which the app requests and submits its business data: sign-in and
 * registration, agent and customer profiles, orders and quotes, payment, identity and business
 * certification, wealth and cash-out, comments and messages. Every operation returns an RxJava
 * Observable whose item is a RespEntity wrapping the payload type. Callers therefore receive
 * results and failures through a subscription rather than as plain return values, and they depend
 * only on this interface. List calls differ in how they page: some take a page number, some a
 * lastId, and some take no paging argument at all.
 */
package com.tellador.base.data

import com.tellador.base.entity.AgentMainList
import com.tellador.base.entity.AgentMainOrder
import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.Bills
import com.tellador.base.entity.CashBack
import com.tellador.base.entity.Category
import com.tellador.base.entity.Comment
import com.tellador.base.entity.Customer
import com.tellador.base.entity.CustomerMainOrder
import com.tellador.base.entity.EaseUser
import com.tellador.base.entity.ListOrder
import com.tellador.base.entity.Message
import com.tellador.base.entity.Order
import com.tellador.base.entity.OrderForm
import com.tellador.base.entity.PayOrderInfo
import com.tellador.base.entity.Quote
import com.tellador.base.entity.QuoteInfo
import com.tellador.base.entity.RespEntity
import com.tellador.base.entity.UserInfo
import com.tellador.base.entity.Wealth
import com.zaaach.citypicker.model.LocatedCity

import io.reactivex.Observable

/**
 * Operations with no meaningful payload are typed RespEntity<Any>, so their callers should act on
 * the wrapper rather than on its content. getAgentUserList, getAgentMainOrderList and
 * updateUserInfo take an untyped Map<String, *>, so the compiler checks neither key names nor
 * value types, and both must match what the implementation reads. getAgentUserList pages by page
 * number. getOrderList, getBroadcastMessageList and getSystemMessageList take a lastId instead, so
 * callers must keep that value between successive requests.
 */
interface IDataManager {
    /**
     * 登录
     */
    fun login(tel: String, password: String): Observable<RespEntity<UserInfo>>

    /**
     * 注册
     */
    fun register(
        tel: String,
        password: String,
        verify: String,
        inviter: String
    ): Observable<RespEntity<UserInfo>>

    /**
     * 发送验证码
     */
    fun sendVerify(tel: String): Observable<RespEntity<Any>>

    /**
     * 修改密码
     */
    fun editPassword(
        tel: String,
        password: String,
        verify: String,
    ): Observable<RespEntity<String>>


    /**
     * 获取代理用户列表
     */
    fun getAgentUserList(
        options: Map<String, *>,
        page: Int
    ): Observable<RespEntity<List<AgentUser>>>

    /**
     * Unlike getBroadcastMessageList and getSystemMessageList, this call takes no id or lastId and
     * yields a single Boolean wrapped in RespEntity rather than a list. That makes it a
     * lightweight check that can run before deciding whether to fetch either message list.
     */
    fun checkHasNewMessage(): Observable<RespEntity<Boolean>>

    /**
     * 获取代理用户信息
     */
    fun getAgentUser(userId: Long): Observable<RespEntity<AgentUser>>

    /**
     * 获取代理用户信息By报价id
     */
    fun getAgentUserByQuoteId(
        quoteId: Long
    ): Observable<RespEntity<AgentUser>>

    /**
     * 获取代理用户主页报价
     */
    fun getAgentMainOrderList(
        options: Map<String, *>
    ): Observable<RespEntity<List<AgentMainList>>>

    /**
     * 获取代理用户主页轮播图订单列表
     */
    fun getAgentBannerOrderList(): Observable<RespEntity<List<AgentMainOrder>>>

    /**
     * 校验手机
     */
    fun checkPhoneRegistered(tel: String): Observable<RespEntity<Boolean>>

    /**
     * 设置角色
     */
    fun setRole(role: Int): Observable<RespEntity<Any>>

    /**
     * 获取地理位置信息
     */
    fun getLocationCity(lat: String, lng: String): Observable<RespEntity<LocatedCity>>

    /**
     * 获取个人用户
     */
    fun getCustomer(userId: Long): Observable<RespEntity<Customer>>

    /**
     * 获取评论
     */
    fun getCommentList(userId: Long): Observable<RespEntity<List<Comment>>>

    /**
     * 提交评论
     */
    fun submitComment(
        orderId: Long,
        rating: Float,
        chooseContent: List<String>,
        inputContent: String
    ): Observable<RespEntity<Any>>

    /**
     * 根据订单id获取报价信息
     */
    fun getQuoteListByOrderId(orderId: Long): Observable<RespEntity<List<Quote>>>

    /**
     * 获取报价信息
     */
    fun getQuoteInfoListByOrderId(
        orderId: Long
    ): Observable<RespEntity<List<QuoteInfo>>>

    /**
     * 获取报价的分组信息
     */
    fun getQuoteInfoList(id: Long): Observable<RespEntity<List<QuoteInfo>>>

    /**
     * 查看报价
     */
    fun readQuote(id: Long): Observable<RespEntity<Any>>

    /**
     * 取消订单
     */
    fun cancelOrder(orderId: Long): Observable<RespEntity<Any>>

    /**
     * 获取分类列表
     */
    fun getCategoryList(): Observable<RespEntity<List<Category>>>

    /**
     * 获取用户订单列表
     */
    fun getOrderList(tag: Int, lastId: Long): Observable<RespEntity<List<ListOrder>>>

    /**
     * 提交订单
     */
    fun submitOrder(orderForm: OrderForm): Observable<RespEntity<Any>>

    /**
     * 更新用户信息
     */
    fun updateUserInfo(userInfoMap: Map<String, *>): Observable<RespEntity<Any>>

    /**
     * 领取免费vip
     */
    fun getFreeVip(): Observable<RespEntity<Any>>

    /**
     * 获取用户信息
     */
    fun getUserInfo(): Observable<RespEntity<UserInfo>>

    /**
     * 获取EaseUser
     */
    fun getEaseUser(id: Long): Observable<RespEntity<EaseUser>>

    /**
     * 获取订单信息
     */
    fun getOrderInfo(id: Long): Observable<RespEntity<Order>>

    /**
     * 确认报价
     * @param quoteId 报价单id
     * @param chooseGroup 选择的分组
     */
    fun confirmQuote(
        quoteId: Long,
        chooseGroup: List<Int>
    ): Observable<RespEntity<Any>>

    /**
     * 获取基础报价信息
     */
    fun getBaseQuoteInfoList(categoryId: Int): Observable<RespEntity<List<QuoteInfo>>>

    /**
     * 提交基础报价信息
     */
    fun submitBaseQuoteInfoList(
        categoryId: Int,
        quoteInfoList: List<QuoteInfo>
    ): Observable<RespEntity<Any>>

    /**
     * 提交报价
     */
    fun quote(
        orderId: Long,
        quoteInfoList: List<QuoteInfo>
    ): Observable<RespEntity<Any>>

    /**
     * 获取支付信息
     */
    fun getPayOrderInfo(orderId: Long): Observable<RespEntity<PayOrderInfo>>

    /**
     * 支付验证
     */
    fun checkPayOrder(orderId: Long): Observable<RespEntity<Any>>

    /**
     * 完成订单
     */
    fun finishOrder(orderId: Long): Observable<RespEntity<Any>>

    /**
     * 撤销订单
     */
    fun revokeOrder(orderId: Long): Observable<RespEntity<Any>>

    /**
     * 提交实名认证
     */
    fun submitRealCert(
        realName: String,
        idCard: String,
        idCardPhoto: String
    ): Observable<RespEntity<Any>>

    /**
     * 提交商家资质认证
     */
    fun submitBusinessCert(
        businessName: String,
        businessCode: String,
        farenName: String,
        farenIdCard: String
    ): Observable<RespEntity<Any>>

    /**
     * 投诉订单
     */
    fun complainOrder(orderId: Long): Observable<RespEntity<Any>>

    /**
     * 我的财富
     */
    fun getWealth(): Observable<RespEntity<Wealth>>

    /**
     * 获取账单列表
     */
    fun getBillsList(): Observable<RespEntity<List<Bills>>>

    /**
     * 发送提现申请
     */
    fun cash(
        money: Double,
        cashType: Int,
        account: String,
        name: String
    ): Observable<RespEntity<Any>>

    /**
     * 获取系统广播
     */
    fun getBroadcastMessageList(lastId: Long): Observable<RespEntity<List<Message.BroadcastMessage>>>

    /**
     * 获取系统订单消息
     */
    fun getSystemMessageList(lastId: Long): Observable<RespEntity<List<Message.SystemMessage>>>

    /**
     * 删除消息
     */
    fun deleteMessage(id: Long): Observable<RespEntity<Any>>

    /**
     * 读取信息
     */
    fun readMessage(id: Long): Observable<RespEntity<Any>>

    /**
     * 获取返现列表
     */
    fun getCashBackList(): Observable<RespEntity<List<CashBack>>>

    /**
     * 提现
     */
    fun cashBackCash(id: Int, pos: Int): Observable<RespEntity<Any>>

    /**
     * 得到用户订单
     */
    fun getCustomerMainOrderList(): Observable<RespEntity<List<CustomerMainOrder>>>
}
