/*
 * Declares the backend's POST endpoints, each taking a string map as its JSON body and returning a
 * BaseEntity wrapper. RetrofitHelper.getServer creates the implementation. Each request is
 * encrypted and tagged with the token on its way out. Results are usually consumed through
 * HttpRxSubscriber, which splits success, refusal and expired session by the wrapper's code.
 */
package com.tellador.shaomanproxy.http

import com.tellador.shaomanproxy.entity.Banner
import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.entity.Category
import com.tellador.shaomanproxy.entity.Distribution
import com.tellador.shaomanproxy.entity.Notice
import com.tellador.shaomanproxy.entity.Order
import com.tellador.shaomanproxy.entity.Quote
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.entity.multi.Distributions
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.entity.multi.ServiceQuote
import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable
import tellador.smpApi.entity.Bills

/**
 * Every method follows the same pattern: the map is serialized by the Gson converter, and the
 * reply's data field is parsed into the declared type argument. If that parse fails, the error
 * goes to onError rather than onNext. The Observable from the Rx call adapter sends its request
 * when it is subscribed, so subscribing twice sends the request twice.
 */
interface RetrofitService {
    /**
     * Sits above the comment but still applies to appVersion. It keeps Kotlin from giving the Java
     * signature a wildcard value type, so Retrofit reads the parameter as a plain Map of String to
     * String. Gson's default setup leaves entries with null values out of the JSON.
     */
    @JvmSuppressWildcards
    //版本更新
    @POST("app/version")
    fun appVersion(@Body param: Map<String, String?>): Observable<BaseEntity<HashMap<String, String>>>
    //bannerList
    @JvmSuppressWildcards
    @POST("banner/list")
    fun bannerList(@Body param: Map<String, String?>): Observable<BaseEntity<List<Banner>>>
    /**
     * Here the data field arrives as a String, so HttpRxSubscriber hands onFinish a String or
     * null.
     */
    @JvmSuppressWildcards
    @POST("bills/addCash")
    fun billsAddCash(@Body param: Map<String, String?>): Observable<BaseEntity<String>>
    //验证是否上传付款凭证
    @JvmSuppressWildcards
    @POST("bills/checkPay")
    fun billsCheckPay(@Body param: Map<String, String?>): Observable<BaseEntity<String>>
    //钱包详情列表状态
    @JvmSuppressWildcards
    @POST("bills/detailByGoodsId")
    fun billsDetailByGoodsId(@Body param: Map<String, String?>): Observable<BaseEntity<Bills>>
    //生成支付订单
    @JvmSuppressWildcards
    @POST("bills/payOrderInfo")
    fun billsPayOrderInfo(@Body param: Map<String, String?>): Observable<BaseEntity<HashMap<String, String>>>
    /**
     * Gson builds the List of Category from a JSON array in data; a missing data field gives
     * onFinish a null list rather than an empty one.
     */
    @JvmSuppressWildcards
    @POST("category/list")
    fun categoryList(@Body param: Map<String, String?>): Observable<BaseEntity<List<Category>>>
    //申请商家
    @JvmSuppressWildcards
    @POST("cert/business")
    fun certBusiness(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //用户实名认证
    @JvmSuppressWildcards
    @POST("cert/real")
    fun certReal(@Body param: Map<String, String?>): Observable<BaseEntity<String>>
    //服务端实名认证
    @JvmSuppressWildcards
    @POST("cert/service")
    fun certService(@Body param: Map<String, String?>): Observable<BaseEntity<String>>
    //添加派送
    @JvmSuppressWildcards
    @POST("distribution/add")
    fun distributionAdd(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //派送
    @JvmSuppressWildcards
    @POST("distribution/info")
    fun distributionInfo(@Body param: Map<String, String?>): Observable<BaseEntity<Distributions>>
    //我的派送
    @JvmSuppressWildcards
    @POST("distribution/list")
    fun distributionList(@Body param: Map<String, String?>): Observable<BaseEntity<List<Distribution>>>
    //评价添加
    @JvmSuppressWildcards
    @POST("evaluate/insert")
    fun evaluateInsert(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //关注用户(更新关注)
    @JvmSuppressWildcards
    @POST("follow/followService")
    fun followFollowService(@Body param: Map<String, String?>): Observable<BaseEntity<HashMap<String, String>>>
    //关注服务端列表
    @JvmSuppressWildcards
    @POST("follow/serviceList")
    fun followServiceList(@Body param: Map<String, String?>): Observable<BaseEntity<List<User>>>
    //取消关注
    @JvmSuppressWildcards
    @POST("follow/unFollow")
    fun followUnFollow(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //是否有未读信息（t:0 用户 1服务端 2商家）
    @JvmSuppressWildcards
    @POST("notice/hasNew")
    fun noticeHasNew(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //根据类型获取通知列表
    @JvmSuppressWildcards
    @POST("notice/listByType")
    fun noticeListByType(@Body param: Map<String, String?>): Observable<BaseEntity<List<Notice>>>
    //用户收到的通知列表c:1 服务端通知 2其他通知
    @JvmSuppressWildcards
    @POST("notice/listByUser")
    fun noticeListByUser(@Body param: Map<String, String?>): Observable<BaseEntity<List<Notice>>>
    //修改通知状态
    @JvmSuppressWildcards
    @POST("notice/updateStatus")
    fun noticeUpdateStatus(@Body param: Map<String, String?>): Observable<BaseEntity<String>>
    //推送列表
    @JvmSuppressWildcards
    @POST("order/assignList")
    fun orderAssignList(@Body param: Map<String, String?>): Observable<BaseEntity<List<MultiOrder>>>
    //取消订单
    @JvmSuppressWildcards
    @POST("order/cancel")
    fun orderCancel(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //用户订单列表
    @JvmSuppressWildcards
    @POST("order/customerList")
    fun orderCustomerList(@Body param: Map<String, String?>): Observable<BaseEntity<List<MultiOrder>>>
    //订单详情
    @JvmSuppressWildcards
    @POST("order/customerOrder")
    fun orderCustomerOrder(@Body param: Map<String, String?>): Observable<BaseEntity<MultiOrder>>
    //订单完成
    @JvmSuppressWildcards
    @POST("order/finish")
    fun orderFinish(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //竞价报价
    @JvmSuppressWildcards
    @POST("order/offer")
    fun orderOffer(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    /**
     * Shares its MultiOrder list type with orderAssignList, orderCustomerList and
     * servingOrderList, so one adapter type can serve all four results.
     */
    @JvmSuppressWildcards
    @POST("order/serviceableList")
    fun orderServiceableList(@Body param: Map<String, String?>): Observable<BaseEntity<List<MultiOrder>>>
    //下单
    @JvmSuppressWildcards
    @POST("order/submit")
    fun orderSubmit(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //获取推送列表
    @JvmSuppressWildcards
    @POST("push/newQuoteList")
    fun pushNewQuoteList(@Body param: Map<String, String?>): Observable<BaseEntity<List<Order>>>
    //推送列表已读
    @JvmSuppressWildcards
    @POST("push/read")
    fun pushRead(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //出价历史
    @JvmSuppressWildcards
    @POST("quoteHistory/get")
    fun quoteHistoryGet(@Body param: Map<String, String?>): Observable<BaseEntity<Array<Quote>>>
    //取消订单
    @JvmSuppressWildcards
    @POST("servingStar/cancel")
    fun serviceStarCancel(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //到达用户
    @JvmSuppressWildcards
    @POST("serving/atCustomer")
    fun servingAtCustomer(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //取消订单
    @JvmSuppressWildcards
    @POST("serving/cancel")
    fun servingCancel(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //完成订单
    @JvmSuppressWildcards
    @POST("serving/finish")
    fun servingFinish(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //取消订单
    @JvmSuppressWildcards
    @POST("servingInvite/cancel")
    fun servingInviteCancel(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //邀请100可接订单
    @JvmSuppressWildcards
    @POST("servingInvite/invite")
    fun servingInviteInvite(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    /**
     * As with appVersion, the annotation above the comment still attaches to servingOrderList.
     */
    @JvmSuppressWildcards
    //服务端订单列表
    @POST("serving/orderList")
    fun servingOrderList(@Body param: Map<String, String?>): Observable<BaseEntity<List<MultiOrder>>>
    //抢单
    @JvmSuppressWildcards
    @POST("serving/quote")
    fun servingQuote(@Body param: Map<String, String?>): Observable<BaseEntity<HashMap<String, String>>>
    //quoteList
    @JvmSuppressWildcards
    @POST("serving/quoteList")
    fun servingQuoteList(@Body param: Map<String, String?>): Observable<BaseEntity<List<ServiceQuote>>>
    //修改订单
    @JvmSuppressWildcards
    @POST("serving/reQuote")
    fun servingReQuote(@Body param: Map<String, String?>): Observable<BaseEntity<HashMap<String, String>>>
    //ServingInfo
    @JvmSuppressWildcards
    @POST("serving/serviceInfo")
    fun servingServiceInfo(@Body param: Map<String, String?>): Observable<BaseEntity<User>>
    //客户评价
    @JvmSuppressWildcards
    @POST("servingStar/star")
    fun servingStarStar(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    /**
     * The values are parsed as Int, so a JSON number with a fraction or one beyond Int range fails
     * the parse and reaches onError instead of onFinish.
     */
    @JvmSuppressWildcards
    @POST("user/categoryServiceCount")
    fun userCategoryServiceCount(@Body param: Map<String, String?>): Observable<BaseEntity<HashMap<String, Int>>>
    //验证用户名是否存在
    @JvmSuppressWildcards
    @POST("user/check")
    fun userCheck(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //user根据用户id返回用户信息(user)
    @JvmSuppressWildcards
    @POST("user/detail")
    fun userDetail(@Body param: Map<String, String?>): Observable<BaseEntity<User>>
    //修改上登录角色
    @JvmSuppressWildcards
    @POST("user/lastRole")
    fun userLastRole(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //user用户登录
    @JvmSuppressWildcards
    @POST("user/login")
    fun userLogin(@Body param: Map<String, String?>): Observable<BaseEntity<User>>
    //user用户注册
    @JvmSuppressWildcards
    @POST("user/register")
    fun userRegister(@Body param: Map<String, String?>): Observable<BaseEntity<User>>
    //服务端服务数量
    @JvmSuppressWildcards
    @POST("user/serviceCount")
    fun userServiceCount(@Body param: Map<String, String?>): Observable<BaseEntity<HashMap<String, Int>>>
    //服务端服务列表
    @JvmSuppressWildcards
    @POST("user/serviceList")
    fun userServiceList(@Body param: Map<String, String?>): Observable<BaseEntity<List<User>>>
    //设置分组
    @JvmSuppressWildcards
    @POST("user/setRole")
    fun userSetRole(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //修改头像
    @JvmSuppressWildcards
    @POST("user/updateAvatar")
    fun userUpdateAvatar(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //获取用户归属地
    @JvmSuppressWildcards
    @POST("user/updateCity")
    fun userUpdateCity(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //user修改用户信息
    @JvmSuppressWildcards
    @POST("user/updateInfo")
    fun userUpdateInfo(@Body param: Map<String, String?>): Observable<BaseEntity<String>>
    //修改密码
    @JvmSuppressWildcards
    @POST("user/updatePassword")
    fun userUpdatePassword(@Body param: Map<String, String?>): Observable<BaseEntity<User>>
    //修改服务端信息
    @JvmSuppressWildcards
    @POST("user/updateService")
    fun userUpdateService(@Body param: Map<String, String?>): Observable<BaseEntity<String>>
    //mobapi/verify/check
    @JvmSuppressWildcards
    @POST("verify/check")
    fun verifyCheck(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //发送短信验证码
    @JvmSuppressWildcards
    @POST("verify/send")
    fun verifySend(@Body param: Map<String, String?>): Observable<BaseEntity<Any>>
    //交税join
    @JvmSuppressWildcards
    @POST("vip/join")
    fun vipJoin(@Body param: Map<String, String?>): Observable<BaseEntity<HashMap<String, String>>>

}
