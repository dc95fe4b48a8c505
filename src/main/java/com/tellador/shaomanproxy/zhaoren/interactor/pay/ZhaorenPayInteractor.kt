/*
 * Wraps three payment requests on DataManager. Each one sends a small map of string parameters and
 * is observed with a plain RxJava Observer rather than HttpRxSubscriber. Each onNext treats a
 * BaseEntity code other than 0 as failure and throws a RuntimeException. The RxJava subscribe
 * wrapper routes that exception to onError, so it reaches listener.onFailed. Code 0 passes the
 * payload to onSuccess. The onCompleted callbacks do nothing, since the result is already
 * delivered in onNext.
 */
package com.tellador.shaomanproxy.zhaoren.interactor.pay

import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import rx.Observer
import tellador.smpApi.entity.Bills

class ZhaorenPayInteractor: IZhaorenPayInteractor {

    override fun getPayOrderInfo(billsId: String, payType: Int, listener: OnHttpFinishedListener<in HashMap<String, String>>) {
        // payType is sent as its decimal string, so a pay type of 2 becomes "2".
        val map = hashMapOf(
                "billsId" to billsId,
                "payType" to payType.toString()
        )
        DataManager().billsPayOrderInfo(map)
                .subscribe(object : Observer<BaseEntity<HashMap<String, String>>>{

                    override fun onError(e: Throwable) {
                        listener.onFailed(e)
                    }

                    override fun onNext(t: BaseEntity<HashMap<String, String>>) {
                        if (t.code != 0){
                            // The exception does not escape to the caller. The subscribe wrapper
                            // catches it and calls onError above, so the listener sees it through
                            // onFailed.
                            throw(RuntimeException("CheckPayError"))
                        }else{
                            listener.onSuccess(t.data!!)
                        }
                    }

                    override fun onCompleted() {
                    }
                })
    }

    override fun getBills(orderId: String, listener: OnHttpFinishedListener<in Bills>) {
        // The order id is sent under the key goodsId, so the bill is looked up by that value.
        val map = hashMapOf("goodsId" to orderId)
        DataManager().billsDetailByGoodsId(map)
                .subscribe(object : Observer<BaseEntity<Bills>>{
                    override fun onError(e: Throwable) {
                        listener.onFailed(e)
                    }

                    override fun onNext(t: BaseEntity<Bills>) {
                        if (t.code != 0){
                            // Same rule as above: a non-zero code ends in onError and then
                            // listener.onFailed.
                            throw(RuntimeException("PayGetBillsException"))
                        }else{
                            listener.onSuccess(t.data!!)
                        }
                    }

                    override fun onCompleted() {
                    }
                })
    }

    override fun checkPay(billsId: String, listener: OnHttpFinishedListener<in String>) {
        val map = hashMapOf("billsId" to billsId)
        DataManager().billsCheckPay(map)
                .subscribe(object : Observer<BaseEntity<String>>{
                    override fun onError(e: Throwable) {
                        listener.onFailed(e)
                    }

                    // On success, the result handed on is the response's msg field, not its data.
                    override fun onNext(t: BaseEntity<String>) {
                        if (t.code != 0){
                            throw(RuntimeException("CheckPayException"))
                        }else{
                            listener.onSuccess(t.msg!!)
                        }
                    }

                    override fun onCompleted() {
                    }
                })
    }

}
