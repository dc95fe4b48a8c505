/*
 * Wraps each call of the service object from RetrofitHelper in the same pair of schedulers. The
 * subscription work runs on the Rx IO scheduler, and results and errors come back on the Android
 * main thread. Every method passes its string map unchanged to the service method of the same
 * name, except one noted below, and returns an Observable of BaseEntity with a payload type set
 * per call. The only state is the service reference taken when the DataManager is built. No method
 * caches, retries, validates or reshapes data, and the scheduler hops start only when a caller
 * subscribes.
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

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import tellador.smpApi.entity.Bills

/**
 * Holds no state apart from the service reference, so each new DataManager asks
 * RetrofitHelper.getServer once, at construction.
 */
class DataManager {

    /**
     * Set once by the property initializer and shared by every method below. If getServer throws,
     * the exception escapes the constructor, so no DataManager exists to make calls.
     */
    private val retrofitService = RetrofitHelper.getServer()

    /**
     * The result only reports success or failure through BaseEntity. Its payload is typed Any, so
     * a caller that reads it needs an is-check before any cast, or a ClassCastException can occur.
     */
    fun userCheck(map: Map<String, String>): Observable<BaseEntity<Any>> {

        // subscribeOn(Schedulers.io()) moves the subscription, and so the request work, off the
        // calling thread. observeOn(AndroidSchedulers.mainThread()) comes last, so onNext, onError
        // and onCompleted all reach the subscriber on the main thread. Without it, a subscriber
        // that touches views would run on an IO thread, and Android throws when views are changed
        // from a non-main thread.
        return retrofitService.userCheck(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Yields a User payload, the same type that userLogin, userDetail and userUpdatePassword
     * return, so one handler can store the user from any of them.
     */
    fun userRegister(map: Map<String, String>): Observable<BaseEntity<User>> {

        return retrofitService.userRegister(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun userLogin(map: Map<String, String>): Observable<BaseEntity<User>> {

        return retrofitService.userLogin(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The map goes through as given. An empty map such as emptyMap() is sent with no parameters,
     * and a missing key shows up only in the server's BaseEntity or as onError.
     */
    fun userDetail(map: Map<String, String>): Observable<BaseEntity<User>> {

        return retrofitService.userDetail(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun verifySend(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.verifySend(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun verifyCheck(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.verifyCheck(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Errors from the network layer arrive as onError on the main thread, not as a thrown
     * exception from this method. The method itself only builds the Observable and returns at
     * once.
     */
    fun orderSubmit(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.orderSubmit(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * orderCustomerList, orderServiceableList, servingOrderList and orderAssignList all yield
     * List<MultiOrder>, so a single list adapter can render any of them.
     */
    fun orderCustomerList(map: Map<String, String>): Observable<BaseEntity<List<MultiOrder>>> {

        return retrofitService.orderCustomerList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun orderServiceableList(map: Map<String, String>): Observable<BaseEntity<List<MultiOrder>>> {

        return retrofitService.orderServiceableList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun servingStarStar(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.servingStarStar(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Delegates to retrofitService.serviceStarCancel, not to a method named servingStarCancel.
     * This is the only wrapper whose name differs from the service method it calls.
     */
    fun servingStarCancel(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.serviceStarCancel(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The payload is a HashMap<String, String> whose keys come from the server response. A key
     * that is absent reads as null, so callers need a fallback such as ?: "".
     */
    fun servingQuote(map: Map<String, String>): Observable<BaseEntity<HashMap<String, String>>> {

        return retrofitService.servingQuote(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun servingAtCustomer(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.servingAtCustomer(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Yields List<ServiceQuote> from the multi entity package, unlike quoteHistoryGet, which
     * yields Array<Quote>.
     */
    fun servingQuoteList(map: Map<String, String>): Observable<BaseEntity<List<ServiceQuote>>> {

        return retrofitService.servingQuoteList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun servingInviteInvite(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.servingInviteInvite(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun servingInviteCancel(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.servingInviteCancel(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun orderOffer(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.orderOffer(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Has the same HashMap<String, String> payload shape as servingQuote, so code that reads a
     * quote result can take either Observable.
     */
    fun servingReQuote(map: Map<String, String>): Observable<BaseEntity<HashMap<String, String>>> {

        return retrofitService.servingReQuote(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun servingOrderList(map: Map<String, String>): Observable<BaseEntity<List<MultiOrder>>> {

        return retrofitService.servingOrderList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a single User, not a list. Compare userServiceList and followServiceList, which
     * yield List<User>.
     */
    fun servingServiceInfo(map: Map<String, String>): Observable<BaseEntity<User>> {

        return retrofitService.servingServiceInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun orderFinish(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.orderFinish(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun orderCancel(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.orderCancel(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Bills comes from the shaomanproxy API entity package, not com.tellador.shaomanproxy.entity
     * like the other payload types. Changes to that type happen in the other package.
     */
    fun billsDetailByGoodsId(map: Map<String, String>): Observable<BaseEntity<Bills>> {

        // Payload is a single Bills object rather than a list.
        return retrofitService.billsDetailByGoodsId(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun billsPayOrderInfo(map: Map<String, String>): Observable<BaseEntity<HashMap<String, String>>> {

        return retrofitService.billsPayOrderInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * certService, certReal, userUpdateService, userUpdateInfo, noticeUpdateStatus and
     * billsAddCash share this BaseEntity<String> payload, so their results are read as plain text
     * without conversion.
     */
    fun billsCheckPay(map: Map<String, String>): Observable<BaseEntity<String>> {

        return retrofitService.billsCheckPay(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun certService(map: Map<String, String>): Observable<BaseEntity<String>> {

        return retrofitService.certService(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun certReal(map: Map<String, String>): Observable<BaseEntity<String>> {

        return retrofitService.certReal(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun userUpdateService(map: Map<String, String>): Observable<BaseEntity<String>> {

        return retrofitService.userUpdateService(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun userUpdateInfo(map: Map<String, String>): Observable<BaseEntity<String>> {

        return retrofitService.userUpdateInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * noticeListByType and noticeListByUser both yield List<Notice>, and the map decides which
     * notices the server selects.
     */
    fun noticeListByType(map: Map<String, String>): Observable<BaseEntity<List<Notice>>> {

        return retrofitService.noticeListByType(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun noticeListByUser(map: Map<String, String>): Observable<BaseEntity<List<Notice>>> {

        return retrofitService.noticeListByUser(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun noticeUpdateStatus(map: Map<String, String>): Observable<BaseEntity<String>> {

        return retrofitService.noticeUpdateStatus(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun billsAddCash(map: Map<String, String>): Observable<BaseEntity<String>> {

        return retrofitService.billsAddCash(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun categoryList(map: Map<String, String>): Observable<BaseEntity<List<Category>>> {

        return retrofitService.categoryList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun bannerList(map: Map<String, String>): Observable<BaseEntity<List<Banner>>> {

        return retrofitService.bannerList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The payload is an Array<Quote>, not a List. In Kotlin, == on arrays compares identity, so
     * two results with the same quotes are equal only under contentEquals.
     */
    fun quoteHistoryGet(map: Map<String, String>): Observable<BaseEntity<Array<Quote>>> {

        return retrofitService.quoteHistoryGet(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun userUpdatePassword(map: Map<String, String>): Observable<BaseEntity<User>> {

        return retrofitService.userUpdatePassword(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun userSetRole(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.userSetRole(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Yields List<User>, the same shape as followServiceList.
     */
    fun userServiceList(map: Map<String, String>): Observable<BaseEntity<List<User>>> {

        return retrofitService.userServiceList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun noticeHasNew(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.noticeHasNew(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Like billsPayOrderInfo and appVersion, the payload is a HashMap<String, String>. For
     * example, a response holding one pair gives map.size == 1, and any other key reads as null.
     */
    fun vipJoin(map: Map<String, String>): Observable<BaseEntity<HashMap<String, String>>> {

        return retrofitService.vipJoin(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun servingFinish(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.servingFinish(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun servingCancel(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.servingCancel(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun certBusiness(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.certBusiness(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Counts arrive as Int values in a HashMap<String, Int>. For example, if the server returns
     * one key with value 3, reading an absent key gives null, not 0, so use ?: 0 where a number is
     * needed.
     */
    fun userServiceCount(map: Map<String, String>): Observable<BaseEntity<HashMap<String, Int>>> {

        return retrofitService.userServiceCount(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun followServiceList(map: Map<String, String>): Observable<BaseEntity<List<User>>> {

        return retrofitService.followServiceList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike followUnFollow, which yields Any, this returns a HashMap<String, String> payload that
     * callers can read by key.
     */
    fun followFollowService(map: Map<String, String>): Observable<BaseEntity<HashMap<String, String>>> {

        return retrofitService.followFollowService(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun followUnFollow(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.followUnFollow(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each returned Observable keeps delivering to the main thread after a screen is gone unless
     * the caller unsubscribes the Subscription it got from subscribe.
     */
    fun orderAssignList(map: Map<String, String>): Observable<BaseEntity<List<MultiOrder>>> {

        return retrofitService.orderAssignList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun userUpdateCity(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.userUpdateCity(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun userUpdateAvatar(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.userUpdateAvatar(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Has the same HashMap<String, Int> shape as userServiceCount, with the same
     * null-on-missing-key rule.
     */
    fun userCategoryServiceCount(map: Map<String, String>): Observable<BaseEntity<HashMap<String, Int>>> {

        return retrofitService.userCategoryServiceCount(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun distributionAdd(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.distributionAdd(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Yields one Distributions object from the multi package, whereas distributionList yields
     * List<Distribution> from the entity package.
     */
    fun distributionInfo(map: Map<String, String>): Observable<BaseEntity<Distributions>> {

        return retrofitService.distributionInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun distributionList(map: Map<String, String>): Observable<BaseEntity<List<Distribution>>> {

        return retrofitService.distributionList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Yields List<Order>, not List<MultiOrder> as the other order lists do, so MultiOrder handling
     * code cannot take these items directly.
     */
    fun pushNewQuoteList(map: Map<String, String>): Observable<BaseEntity<List<Order>>> {

        return retrofitService.pushNewQuoteList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun pushRead(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.pushRead(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun userLastRole(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.userLastRole(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns one MultiOrder rather than the List<MultiOrder> that orderCustomerList yields.
     */
    fun orderCustomerOrder(map: Map<String, String>): Observable<BaseEntity<MultiOrder>> {

        return retrofitService.orderCustomerOrder(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun evaluateInsert(map: Map<String, String>): Observable<BaseEntity<Any>> {

        return retrofitService.evaluateInsert(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The last wrapper. It returns HashMap<String, String> and, like all the others, hands the map
     * through unchanged between the same two schedulers.
     */
    fun appVersion(map: Map<String, String>): Observable<BaseEntity<HashMap<String, String>>> {

        return retrofitService.appVersion(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
