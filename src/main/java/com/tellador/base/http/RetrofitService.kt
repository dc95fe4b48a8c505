/*
 * Declares the server API as a Retrofit interface: each method POSTs its mutable map as the
 * request body to a path relative to RetrofitHelper's base URL and returns an RxJava2 Observable
 * of RespEntity around the expected payload. RetrofitHelper.getServer() supplies the
 * implementation, so every call passes through its interceptors, which wrap the encoded map in an
 * encrypted content field and attach the oAuth header. The map is the only request input; the
 * interface fixes no key names, so callers must match each endpoint's expected keys. Payloads are
 * single entities, lists of entities, Boolean, String or Any.
 */
package com.tellador.base.http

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
import com.tellador.base.entity.PayOrderInfo
import com.tellador.base.entity.Quote
import com.tellador.base.entity.QuoteInfo
import com.tellador.base.entity.RespEntity
import com.tellador.base.entity.UserInfo
import com.tellador.base.entity.Wealth
import com.zaaach.citypicker.model.LocatedCity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each Observable is cold: with RxJava2CallAdapterFactory.create() the call runs synchronously on
 * the subscribing thread when subscribed, and every new subscription sends a fresh request, so
 * callers pick the scheduler. The converter is given the inner type, for login
 * RespEntity<UserInfo>; GsonResponseBodyConverter parses with that type only when code is 0, and
 * its MyHttpException for 2001, 3001, 1001 or any other code reaches subscribers through onError.
 */
interface RetrofitService {
    /**
     * 注册
     */
    @POST("user/register")
    fun register(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<UserInfo>>

    /**
     * 登录
     */
    @POST("user/login")
    fun login(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<UserInfo>>

    /**
     * 获取用户信息
     */
    @POST("user/info")
    fun getUserInfo(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<UserInfo>>

    /**
     * 更新用户信息
     */
    @POST("user/updateInfo")
    fun updateUserInfo(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 获取环信id
     */
    @POST("user/easeInfo")
    fun getEaseUser(@Body map: MutableMap<String,Any?>) :
            Observable<RespEntity<EaseUser>>

    /**
     * 修改密码
     */
    @POST("user/updatePassword")
    fun editPassword(@Body map: MutableMap<String,Any?>) :
            Observable<RespEntity<String>>

    /**
     * 设置角色
     */
    @POST("user/setRole")
    fun setRole(@Body map: MutableMap<String,Any?>) :
            Observable<RespEntity<Any>>

    /**
     * 发送短信验证码
     */
    @POST("verify/send")
    fun sendVerify(@Body map: MutableMap<String,Any?>) :
            Observable<RespEntity<Any>>

    /**
     * 检查手机号是否已被注册
     */
    @POST("user/checkPhoneNum")
    fun checkPhoneRegistered(@Body map: MutableMap<String,Any?>) :
            Observable<RespEntity<Boolean>>

    /**
     * 获取可服务的订单列表
     */
    @POST("order/serviceableList")
    fun getAgentMainOrderList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<AgentMainList>>>

    /**
     * 代理商获取订单banner
     */
    @POST("order/forAgentUser")
    fun getAgentBannerOrderList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<AgentMainOrder>>>

    /**
     * 获取余额相关
     */
    @POST("user/getWealth")
    fun getWealth(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Wealth>>

    /**
     * 用户提现申请
     */
    @POST("payinfo/addCash")
    fun cash(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 检查是否有新消息
     */
    @POST("notice/checkNew")
    fun checkHasNewMessage(@Body map: MutableMap<String,Any?>) :
            Observable<RespEntity<Boolean>>

    /**
     * 获取广播消息列表
     */
    @POST("notice/getBroadcastMessage")
    fun getBroadcastMessageList(@Body map: MutableMap<String,Any?>) :
            Observable<RespEntity<List<Message.BroadcastMessage>>>

    /**
     * 获取系统消息
     */
    @POST("notice/getSystemMessage")
    fun getSystemMessageList(@Body map: MutableMap<String,Any?>) :
            Observable<RespEntity<List<Message.SystemMessage>>>

    /**
     * 标记消息已读
     */
    @POST("notice/updateReadStatus")
    fun readMessage(@Body map: MutableMap<String,Any?>) :
            Observable<RespEntity<Any>>

    /**
     * 删除消息
     */
    @POST("notice/delete")
    fun deleteMessage(@Body map: MutableMap<String,Any?>) :
            Observable<RespEntity<Any>>

    /**
     * 开通免费会员
     */
    @POST("vip/free")
    fun getFreeVip(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 获取所有品类
     */
    @POST("category/list")
    fun getCategoryList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<Category>>>

    /**
     * 校验是否支付完成
     */
    @POST("payinfo/checkPay")
    fun checkPayOrder(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 获取支付订单信息
     */
    @POST("payinfo/getPayInfo")
    fun getPayOrderInfo(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<PayOrderInfo>>

    /**
     * 获取交易记录列表
     */
    @POST("payinfo/list")
    fun getBillsList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<Bills>>>

    /**
     * 商户认证
     */
    @POST("cert/business")
    fun submitBusinessCert(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 实名认证
     */
    @POST("cert/real")
    fun submitRealCert(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 获取订单列表
     */
    @POST("order/getOrderList")
    fun getOrderList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<ListOrder>>>

    /**
     * 提交订单
     */
    @POST("order/submit")
    fun submitOrder(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * app中报价
     */
    @POST("quote/toOrder")
    fun quote(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * app中基础报价
     */
    @POST("quote/toCategory")
    fun submitBaseQuoteInfoList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 获取客户报价列表
     */
    @POST("quote/group")
    fun getQuoteInfoList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<QuoteInfo>>>

    /**
     * 获取我的基础报价
     */
    @POST("quote/baseList")
    fun getBaseQuoteInfoList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<QuoteInfo>>>

    /**
     * 获取我的订单报价列表
     */
    @POST("quote/myQuoteInfo")
    fun getQuoteInfoListByOrderId(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<QuoteInfo>>>

    /**
     * 根据订单获取报价
     */
    @POST("quote/listByOrderId")
    fun getQuoteListByOrderId(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<Quote>>>

    /**
     * 阅读报价
     */
    @POST("push/readPush")
    fun readQuote(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 获取订单详情
     */
    @POST("order/orderinfo")
    fun getOrderInfo(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Order>>

    /**
     * 用户取消订单
     */
    @POST("order/cancel")
    fun cancelOrder(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 用户投诉订单
     */
    @POST("order/addComplain")
    fun complainOrder(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 撤销订单
     */
    @POST("order/revoke")
    fun revokeOrder(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 获取代理商信息
     */
    @POST("agentUser/byUserId")
    fun getAgentUser(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<AgentUser>>

    /**
     * 完成订单
     */
    @POST("order/finish")
    fun finishOrder(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 获取商家提现申请
     */
    @POST("orderback/list")
    fun getCashBackList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<CashBack>>>

    /**
     * 商家提现申请
     */
    @POST("orderback/cash")
    fun cashBackCash(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 获取客户主要订单列表
     */
    @POST("order/forCustomer")
    fun getCustomerMainOrderList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<CustomerMainOrder>>>

    /**
     * 获取代理商列表
     */
    @POST("agentUser/serviceList")
    fun getAgentUserList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<AgentUser>>>

    /**
     * 根据报价获取代理商
     */
    @POST("agentUser/byQuoteId")
    fun getAgentUserByQuoteId(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<AgentUser>>

    /**
     * 确认报价
     */
    @POST("order/offer")
    fun confirmQuote(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 评价
     */
    @POST("comment/insert")
    fun submitComment(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Any>>

    /**
     * 获取评价
     */
    @POST("comment/list")
    fun getCommentList(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<List<Comment>>>

    /**
     * 获取当前位置
     */
    @POST("location/getLocation")
    fun getLocationCity(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<LocatedCity>>

    /**
     * 获取客户信息
     */
    @POST("customer/byUserId")
    fun getCustomer(@Body map: MutableMap<String,Any?>):
            Observable<RespEntity<Customer>>


}
