/*
 * Posts the servingId to mark arrival at the customer and calls the listener's onFinish for each
 * response.
 */
package com.tellador.shaomanproxy.interactor.weiren

import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.http.DataManager
import rx.Observer

/**
 * 到达客户的网络请求
 */
class WeirenAtCustomerInteractor : IWeirenAtCustomerInteractor {
    override fun atCustomer(servingId: String, listener: IWeirenAtCustomerInteractor.OnFinishedListener) {
        val map = hashMapOf("servingId" to servingId)
        DataManager().servingAtCustomer(map)
                .subscribe(object : Observer<BaseEntity<Any>> {
                    // A failure only prints the stack trace; onFinish is not called, so the caller
                    // gets no signal.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    // Called whatever the entity holds; its code is not checked.
                    override fun onNext(t: BaseEntity<Any>) {
                        listener.onFinish()
                    }

                    override fun onCompleted() {
                    }
                })
    }

}
