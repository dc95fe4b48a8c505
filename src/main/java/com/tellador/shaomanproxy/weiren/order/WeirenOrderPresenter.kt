/*
 * Presenter that forwards order-list and finish requests from the order view to the service order
 * interactor and hands successful results back to the view. The view reference is cleared in
 * onDestroy, so both success callbacks re-check it before use, and requests are only started while
 * a view is attached.
 */
package com.tellador.shaomanproxy.weiren.order

import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.order.IServiceOrderInteractor

class WeirenOrderPresenter(private var weirenOrderView: IWeirenOrderView?,private val serviceOrderInteractor: IServiceOrderInteractor):
    IWeirenOrderPresenter {
    override fun loadOrders(page: Int,status:Int) {
        weirenOrderView?.let {
            serviceOrderInteractor.list(page,status,object : OnInteractorListener<List<MultiOrder>>{
                override fun onSuccess(msg: String?, res: List<MultiOrder>?) {
                    // the view may have been detached in onDestroy while the request was running
                    weirenOrderView?.setOrders(res!!)
                }


            })
        }
    }

    override fun onCreate() {
        weirenOrderView?.initView()
    }

    override fun onDestroy() {
        weirenOrderView = null
    }

    override fun finish(servingId: String) {
        weirenOrderView?.let {
            serviceOrderInteractor.finish(servingId, object :OnInteractorListener<Any>{
                override fun onSuccess(msg: String?, res: Any?) {
                    // The servingId given to finish is passed back so the view can tell which
                    // order was completed.
                    weirenOrderView?.showFinishSuccess(servingId)
                }
            })
        }
    }
}
