/*
 * Links the profile view to the VIP interactor. onCreate pushes Res.user into the view, and
 * joinVip starts a join request whose success is reported to the view. onDestroy drops the view,
 * after which the other calls no longer reach it.
 */
package com.tellador.shaomanproxy.nav.me.meMain

import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.vip.IVipInteractor

class MeMainPresenter(private var meMainView: IMeMainView?, private val vipInteractor: IVipInteractor) : IMeMainPresenter {

    override fun onCreate() {
        if (meMainView != null) {
            meMainView!!.initView(Res.user)
        }
    }

    override fun onDestroy() {
        meMainView = null
    }

    override fun joinVip() {
        if (meMainView != null) {
            vipInteractor.join(0.0, 1, object : OnInteractorListener<Any> {
                override fun onSuccess(msg: String?, res: Any?) {
                    // the view may have been destroyed while the request was running
                    meMainView?.showVipSuccess()
                }
            })
        }
    }
}
