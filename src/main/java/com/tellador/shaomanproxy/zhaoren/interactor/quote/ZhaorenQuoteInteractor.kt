/*
 * Sends an order's quote-stage requests through a new DataManager for each call and passes the
 * outcome to the caller's listener. Every method follows one pattern. It builds a string map of
 * parameters and subscribes an RxJava Observer. It calls onSuccess only when the response code is
 * 0, and every other outcome reaches onFailed through onError. No state is kept between calls.
 */
package com.tellador.shaomanproxy.zhaoren.interactor.quote

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.entity.ServingInvite
import com.tellador.shaomanproxy.entity.multi.ServiceQuote
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.util.MapUtils
import rx.Observer

/**允许报价的服务商列表__邀请，取消邀请 功能实现*/
class ZhaorenQuoteInteractor : IZhaorenQuoteInteractor {
    /**预约报价*/
    override fun offer(
        orderId: String,
        servingId: String,
        servingDate: String,
        listener: OnHttpFinishedListener<in String>
    ) {
        val map =
            hashMapOf("orderId" to orderId, "servingId" to servingId, "servingDate" to servingDate)
        DataManager().orderOffer(map)
            .subscribe(object : Observer<BaseEntity<Any>> {
                override fun onNext(t: BaseEntity<Any>) {
                    // Code 0 means success. For any other code, RxJava 1's safe subscriber catches
                    // the thrown RuntimeException and passes it to onError, so the listener gets
                    // onFailed with this exception instead of the app crashing.
                    if (t.code == 0) {
                        // The success value is the message, not the data. The !! turns a missing
                        // message into a NullPointerException, which also ends in onFailed.
                        listener.onSuccess(t.msg!!)
                    } else throw RuntimeException("ZhaorenQuoteOfferException")
                }

                // Left empty because the listener has already been told the outcome in onNext or
                // onError.
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    listener.onFailed(e)
                }
            })
    }

    override fun getServices(
        orderId: String,
        page: Int,
        listener: OnHttpFinishedListener<in List<ServiceQuote>>
    ) {
        // Pages hold a fixed 20 entries. The page number is sent as text, so page 2 goes out as
        // "2" beside "limit" to "20".
        val map = hashMapOf("orderId" to orderId, "page" to page.toString(), "limit" to "20")
        DataManager().servingQuoteList(map)
            .subscribe(object : Observer<BaseEntity<List<ServiceQuote>>> {
                override fun onNext(t: BaseEntity<List<ServiceQuote>>) {
                    if (t.code == 0) {
                        // Here the payload list is the result. A null data field fails the same
                        // way a null message does in the other calls.
                        listener.onSuccess(t.data!!)
                    } else throw RuntimeException("ZhaorenServiceListException")
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    listener.onFailed(e)
                }
            })
    }

    override fun invite(
        orderId: String,
        serviceId: String,
        listener: OnHttpFinishedListener<in String>
    ) {
        // The bean is filled first and then flattened by MapUtils.beanToMap, so the request
        // parameters come from its properties rather than hand-written keys.
        val invite = ServingInvite()
        invite.apply {
            servingInviteOrderId = orderId
            servingInviteServiceId = serviceId
            // Reads the signed-in user's id from Res, so Res.user must be set before invite is
            // called.
            servingInviteCustomerId = Res.user.userId
        }
        val map = MapUtils.beanToMap(invite)
        DataManager().servingInviteInvite(map)
            .subscribe(object : Observer<BaseEntity<Any>> {
                override fun onNext(t: BaseEntity<Any>) {
                    if (t.code == 0) {
                        listener.onSuccess(t.msg!!)
                    } else throw RuntimeException("ZhaorenInviteException")
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    listener.onFailed(e)
                }
            })
    }

    override fun uninvite(servingInviteId: String, listener: OnHttpFinishedListener<in String>) {
        // Cancelling needs only the invitation's own id, not the order or service id that invite
        // used.
        val map = hashMapOf("servingInviteId" to servingInviteId)
        DataManager().servingInviteCancel(map)
            .subscribe(object : Observer<BaseEntity<Any>> {
                override fun onNext(t: BaseEntity<Any>) {
                    if (t.code == 0) {
                        listener.onSuccess(t.msg!!)
                    } else throw RuntimeException("ZhaorenInviteCancelException")
                }

                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    listener.onFailed(e)
                }
            })
    }

}
