/*
 * Carries out the serving-stage calls for an order: finishing it, cancelling it, and fetching a
 * provider's user profile. Each method sends a one-entry string map through a new DataManager and
 * subscribes an RxJava Observer. Response code 0 hands the message or data to onSuccess. A
 * non-zero code, a null payload or a transport error all reach onFailed through onError.
 */
package com.tellador.shaomanproxy.zhaoren.interactor.serving

import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import rx.Observer

class ZhaorenServingInteractor : IZhaorenServingInteractor {

    override fun finish(orderId: String, listener: OnHttpFinishedListener<in String>) {
        // finish and cancel send the same single orderId parameter and differ only in the
        // DataManager endpoint they call.
        val map = hashMapOf("orderId" to orderId)
        DataManager().orderFinish(map).subscribe(object : Observer<BaseEntity<Any>> {
            override fun onNext(t: BaseEntity<Any>) {
                // A non-zero code throws here, and RxJava routes that exception to onError below,
                // so the caller sees onFailed instead of a crash.
                if (t.code == 0) {
                    listener.onSuccess(t.msg!!)
                } else throw RuntimeException("finisherror")
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }
        })
    }

    override fun cancel(orderId: String, listener: OnHttpFinishedListener<in String>) {
        val map = hashMapOf("orderId" to orderId)
        DataManager().orderCancel(map).subscribe(object : Observer<BaseEntity<Any>> {
            override fun onNext(t: BaseEntity<Any>) {
                if (t.code == 0) {
                    listener.onSuccess(t.msg!!)
                } else throw RuntimeException("cancelerror")
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }
        })
    }

    override fun getServiceInfo(servingId: String, listener: OnHttpFinishedListener<in User>) {
        val map = hashMapOf("servingId" to servingId)
        // The response is typed as a User entity, and that entity itself, not a message, is passed
        // to the listener.
        DataManager().servingServiceInfo(map).subscribe(object : Observer<BaseEntity<User>> {
            override fun onNext(t: BaseEntity<User>) {
                if (t.code == 0) {
                    listener.onSuccess(t.data!!)
                } else throw RuntimeException("serviceinfoerror")
            }

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }
        })
    }
}
