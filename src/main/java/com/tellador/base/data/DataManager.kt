/*
 * Wraps each server call in a method that packs its arguments into a string-keyed map, passes that
 * map to the matching RetrofitService method, and returns the resulting RxJava Observable. Every
 * Observable is set to do its work on the IO scheduler and deliver results on the Android main
 * thread. One service object is fetched when the manager is built and shared by all methods. No
 * method subscribes, so callers choose when the request runs and handle the RespEntity wrapper and
 * errors themselves. A few methods reshape input first: passwords go through AESUtil.md5Hex, quote
 * lists become Gson JSON strings, and caller option maps are merged or copied.
 */
package com.tellador.base.data

import com.google.gson.Gson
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
import com.tellador.base.http.RetrofitHelper
import com.tellador.base.http.RetrofitService
import com.tellador.base.utils.AESUtil
import com.zaaach.citypicker.model.LocatedCity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implements IDataManager as a thin layer with no caching or retry logic: each method builds a
 * fresh map for its request, so no request state is carried between calls.
 */
class DataManager : IDataManager {
    /**
     * Shared by all calls on this instance; since it is a val set only in init, it cannot be
     * swapped after construction.
     */
    private val retrofitService: RetrofitService

    init {
        // Resolved once here rather than per call, so every request from this manager goes through
        // the same service object.
        retrofitService = RetrofitHelper.getServer()
    }

    override fun getCategoryList(): Observable<RespEntity<List<Category>>> {
        // The service method takes a map even when there are no parameters, so an empty map is
        // passed.
        val map = mutableMapOf<String, Any?>()
        // subscribeOn puts the network work on the IO scheduler, and observeOn sends onNext and
        // onError to the main thread so subscribers may update views directly. Every method below
        // repeats this same pair.
        return retrofitService.getCategoryList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getUserInfo(): Observable<RespEntity<UserInfo>> {
        val map = mutableMapOf<String, Any?>()
        return retrofitService.getUserInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun setRole(role: Int): Observable<RespEntity<Any>> {
        // The role is sent as the Int the caller gives; this method does not check the value.
        val map = mutableMapOf<String, Any?>("role" to role)
        return retrofitService.setRole(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取代理用户列表
     */
    override fun getAgentUserList(options:Map<String,*>,page: Int): Observable<RespEntity<List<AgentUser>>> {
        // The page is put in before the options are merged. This order lets a "page" key in
        // options win: page 2 with options {"page" to 5} sends page 5.
        val map = mutableMapOf<String, Any?>("page" to page)
        map.putAll(options)
        return retrofitService.getAgentUserList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCustomerMainOrderList(): Observable<RespEntity<List<CustomerMainOrder>>> {
        val map = mutableMapOf<String, Any?>()
        return retrofitService.getCustomerMainOrderList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same orderId key as getQuoteInfoListByOrderId below, but the two go to different service
     * methods and return different element types.
     */
    override fun getQuoteListByOrderId(orderId: Long): Observable<RespEntity<List<Quote>>> {
        val map = mutableMapOf<String, Any?>("orderId" to orderId)
        return retrofitService.getQuoteListByOrderId(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getAgentUserByQuoteId(quoteId: Long): Observable<RespEntity<AgentUser>> {
        // Looks up the agent user through a quote id rather than a user id; the key is "quoteId".
        val map = mutableMapOf<String, Any?>("quoteId" to quoteId)
        return retrofitService.getAgentUserByQuoteId(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getAgentUser(userId: Long): Observable<RespEntity<AgentUser>> {
        val map = mutableMapOf<String, Any?>("userId" to userId)
        return retrofitService.getAgentUser(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCustomer(userId: Long): Observable<RespEntity<Customer>> {
        val map = mutableMapOf<String, Any?>("userId" to userId)
        return retrofitService.getCustomer(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getOrderInfo(id: Long): Observable<RespEntity<Order>> {
        val map = mutableMapOf<String, Any?>("id" to id)
        return retrofitService.getOrderInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getQuoteInfoList(id: Long): Observable<RespEntity<List<QuoteInfo>>> {
        // Unlike the ...ByOrderId variants, the identifier here is sent under the plain key "id".
        val map = mutableMapOf<String, Any?>("id" to id)
        return retrofitService.getQuoteInfoList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun readQuote(id: Long): Observable<RespEntity<Any>> {
        val map = mutableMapOf<String, Any?>("id" to id)
        return retrofitService.readQuote(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCommentList(userId: Long): Observable<RespEntity<List<Comment>>> {
        val map = mutableMapOf<String, Any?>("userId" to userId)
        return retrofitService.getCommentList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun submitOrder(orderForm: OrderForm): Observable<RespEntity<Any>> {
        // Each OrderForm field is copied under its own key. The map accepts null values, so a null
        // field becomes a null entry instead of being left out.
        val map = mutableMapOf<String, Any?>(
                "categoryName" to orderForm.categoryName,
                "cityCode" to orderForm.cityCode,
                "areaType" to orderForm.areaType,
                "chooseGroup" to orderForm.chooseGroup,
                "mark" to orderForm.mark,
                "voiceMark" to orderForm.voiceMark,
                "photoMark" to orderForm.photoMark,
                "payType" to orderForm.payType,
                "assignId" to orderForm.assignId
        )
        return retrofitService.submitOrder(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun confirmQuote(quoteId: Long, chooseGroup: List<Int>): Observable<RespEntity<Any>> {
        // chooseGroup is placed as a List object, not as a JSON string like the quote lists
        // further down, so the service layer decides how it is encoded.
        val map = mutableMapOf<String, Any?>(
                "quoteId" to quoteId,
                "chooseGroup" to chooseGroup
        )
        return retrofitService.confirmQuote(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getPayOrderInfo(orderId: Long): Observable<RespEntity<PayOrderInfo>> {
        val map = mutableMapOf<String, Any?>("orderId" to orderId)
        return retrofitService.getPayOrderInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun checkPayOrder(orderId: Long): Observable<RespEntity<Any>> {
        val map = mutableMapOf<String, Any?>("orderId" to orderId)
        return retrofitService.checkPayOrder(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun finishOrder(orderId: Long): Observable<RespEntity<Any>> {
        val map = mutableMapOf<String, Any?>("orderId" to orderId)
        return retrofitService.finishOrder(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun cancelOrder(orderId: Long): Observable<RespEntity<Any>> {
        val map = mutableMapOf<String, Any?>("orderId" to orderId)
        return retrofitService.cancelOrder(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun revokeOrder(orderId: Long): Observable<RespEntity<Any>> {
        val map = mutableMapOf<String, Any?>("orderId" to orderId)
        return retrofitService.revokeOrder(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun complainOrder(orderId: Long): Observable<RespEntity<Any>> {
        val map = mutableMapOf<String, Any?>("orderId" to orderId)
        return retrofitService.complainOrder(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getOrderList(tag: Int, lastId: Long): Observable<RespEntity<List<ListOrder>>> {
        // The list is fetched by tag with lastId rather than a page number, unlike
        // getAgentUserList.
        val map = mutableMapOf<String, Any?>("tag" to tag, "lastId" to lastId)
        return retrofitService.getOrderList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getAgentMainOrderList(options:Map<String,*>):Observable<RespEntity<List<AgentMainList>>>{
        // toMutableMap copies the options into a new map, so the service receives a map separate
        // from the caller's. No page or other default key is added here.
        return retrofitService.getAgentMainOrderList(options.toMutableMap()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getAgentBannerOrderList():Observable<RespEntity<List<AgentMainOrder>>>{
        val map = mutableMapOf<String, Any?>()
        return retrofitService.getAgentBannerOrderList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun quote(orderId: Long, quoteInfoList: List<QuoteInfo>): Observable<RespEntity<Any>> {
        // quoteInfoList is turned into one JSON string with a new Gson instance before sending. An
        // empty list is sent as the string "[]", not as an absent key.
        val map = mutableMapOf<String, Any?>("orderId" to orderId, "quoteInfoList" to Gson().toJson(quoteInfoList))
        return retrofitService.quote(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getQuoteInfoListByOrderId(orderId: Long): Observable<RespEntity<List<QuoteInfo>>> {
        val map = mutableMapOf<String, Any?>("orderId" to orderId)
        return retrofitService.getQuoteInfoListByOrderId(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getBaseQuoteInfoList(categoryId: Int): Observable<RespEntity<List<QuoteInfo>>> {
        // categoryId is an Int here, while most ids in this class are Long.
        val map = mutableMapOf<String, Any?>("categoryId" to categoryId)
        return retrofitService.getBaseQuoteInfoList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun submitBaseQuoteInfoList(categoryId: Int, quoteInfoList: List<QuoteInfo>): Observable<RespEntity<Any>> {
        // The same Gson encoding as quote is used, so the server receives the list as text under
        // "quoteInfoList".
        val map = mutableMapOf<String, Any?>("categoryId" to categoryId, "quoteInfoList" to Gson().toJson(quoteInfoList))
        return retrofitService.submitBaseQuoteInfoList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun submitComment(orderId: Long, rating: Float, chooseContent: List<String>, inputContent: String): Observable<RespEntity<Any>> {
        // rating stays a Float and chooseContent stays a List, while inputContent is sent as
        // given, even if empty.
        val map = mutableMapOf<String, Any?>(
                "orderId" to orderId,
                "rating" to rating,
                "chooseContent" to chooseContent,
                "inputContent" to inputContent
        )
        return retrofitService.submitComment(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun checkHasNewMessage(): Observable<RespEntity<Boolean>> {
        // The reply carries a Boolean inside RespEntity rather than a list of messages.
        val map = mutableMapOf<String, Any?>()
        return retrofitService.checkHasNewMessage(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getSystemMessageList(lastId: Long): Observable<RespEntity<List<Message.SystemMessage>>> {
        // Paging by lastId, as in getOrderList. getBroadcastMessageList below works the same way
        // with its own service method.
        val map = mutableMapOf<String, Any?>("lastId" to lastId)
        return retrofitService.getSystemMessageList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getBroadcastMessageList(lastId: Long): Observable<RespEntity<List<Message.BroadcastMessage>>> {
        val map = mutableMapOf<String, Any?>("lastId" to lastId)
        return retrofitService.getBroadcastMessageList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun readMessage(id: Long): Observable<RespEntity<Any>> {
        // Uses the single key "id"; deleteMessage below sends the same key shape to a different
        // endpoint.
        val map = mutableMapOf<String, Any?>("id" to id)
        return retrofitService.readMessage(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun deleteMessage(id: Long): Observable<RespEntity<Any>> {
        val map = mutableMapOf<String, Any?>("id" to id)
        return retrofitService.deleteMessage(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateUserInfo(userInfoMap: Map<String, Any?>): Observable<RespEntity<Any>> {
        // The caller's map is copied into a fresh one instead of being passed on directly. An
        // empty userInfoMap sends an empty request.
        val map = mutableMapOf<String, Any?>()
        map.putAll(userInfoMap)
        return retrofitService.updateUserInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getFreeVip(): Observable<RespEntity<Any>> {
        // Takes no arguments, so the request body is just the empty map.
        val map = mutableMapOf<String, Any?>()
        return retrofitService.getFreeVip(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun submitRealCert(realName: String,idCard:String,idCardPhoto:String): Observable<RespEntity<Any>> {
        // All three values are sent exactly as passed, with no hashing or encoding in this method.
        val map = mutableMapOf<String, Any?>(
                "realName" to realName,
                "idCard" to idCard,
                "idCardPhoto" to idCardPhoto
        )
        return retrofitService.submitRealCert(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun submitBusinessCert(businessName: String, businessCode: String, farenName: String, farenIdCard: String): Observable<RespEntity<Any>> {
        // The four business fields go in under their own keys, with no checks on the strings.
        val map = mutableMapOf<String, Any?>(
                "businessName" to businessName,
                "businessCode" to businessCode,
                "farenName" to farenName,
                "farenIdCard" to farenIdCard
        )
        return retrofitService.submitBusinessCert(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getWealth(): Observable<RespEntity<Wealth>> {
        // getWealth and getBillsList both send an empty map and differ only in the service method
        // and the reply type.
        val map = mutableMapOf<String, Any?>()
        return retrofitService.getWealth(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getBillsList(): Observable<RespEntity<List<Bills>>> {
        val map = mutableMapOf<String, Any?>()
        return retrofitService.getBillsList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun cash(money: Double, cashType: Int, account: String, name: String): Observable<RespEntity<Any>> {
        // money is placed as a Double and cashType as an Int, and neither is range-checked here.
        val map = mutableMapOf<String, Any?>(
                "money" to money,
                "cashType" to cashType,
                "account" to account,
                "name" to name
        )
        return retrofitService.cash(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCashBackList(): Observable<RespEntity<List<CashBack>>> {
        val map = mutableMapOf<String, Any?>()
        return retrofitService.getCashBackList(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun cashBackCash(id: Int, pos: Int): Observable<RespEntity<Any>> {
        // Both values are Ints sent under "id" and "pos".
        val map = mutableMapOf<String, Any?>(
                "id" to id,
                "pos" to pos
        )
        return retrofitService.cashBackCash(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun checkPhoneRegistered(tel: String): Observable<RespEntity<Boolean>> {
        // The reply is a Boolean wrapped in RespEntity, read from the phone number sent under
        // "tel".
        val map = mutableMapOf<String, Any?>("tel" to tel)
        return retrofitService.checkPhoneRegistered(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun login(tel: String, password: String): Observable<RespEntity<UserInfo>> {
        // The password is passed through AESUtil.md5Hex before it goes into the map, so the map
        // holds only that result. editPassword and register do the same.
        val map = mutableMapOf<String, Any?>("tel" to tel, "password" to AESUtil.md5Hex(password))
        return retrofitService.login(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun editPassword(tel: String, password: String, verify: String): Observable<RespEntity<String>> {
        // The verification code goes as given while the new password is hashed as in login. The
        // reply type is RespEntity<String>, unlike register's UserInfo.
        val map = mutableMapOf<String, Any?>(
                "tel" to tel,
                "password" to AESUtil.md5Hex(password),
                "verify" to verify
        )
        return retrofitService.editPassword(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun register(tel: String, password: String, verify: String, inviter: String): Observable<RespEntity<UserInfo>> {
        // inviter is sent even when it is an empty string; this method does not drop it.
        val map = mutableMapOf<String, Any?>(
                "tel" to tel,
                "password" to AESUtil.md5Hex(password),
                "verify" to verify,
                "inviter" to inviter
        )
        return retrofitService.register(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun sendVerify(tel: String): Observable<RespEntity<Any>> {
        // Only the phone number is sent.
        val map = mutableMapOf<String, Any?>("tel" to tel)
        return retrofitService.sendVerify(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getEaseUser(id: Long): Observable<RespEntity<EaseUser>> {
        // The parameter is named id, but it is sent under the key "userId".
        val map = mutableMapOf<String, Any?>("userId" to id)
        return retrofitService.getEaseUser(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getLocationCity(lat: String, lng: String): Observable<RespEntity<LocatedCity>> {
        // Coordinates travel as the strings given by the caller, with no number parsing here, and
        // the reply is mapped to the city picker's LocatedCity type.
        val map = mutableMapOf<String, Any?>(
                "lat" to lat,
                "lng" to lng
        )
        return retrofitService.getLocationCity(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
