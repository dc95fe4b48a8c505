/*
 * Loads banners by calling DataManager().bannerList and subscribing an HttpRxSubscriber whose
 * finish callback passes the list to the listener.
 */
package com.tellador.shaomanproxy.zhaoren.interactor.main

import com.tellador.shaomanproxy.entity.Banner
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

class ZhaorenMainInteractor: IZhaorenMainInteractor{

    override fun loadBanners(listener: OnHttpFinishedListener<in List<Banner>>) {
        // A new DataManager is created for each call, and the request is sent with an empty
        // parameter map.
        DataManager().bannerList(hashMapOf())
                .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<List<Banner>>{
                    override fun onFinish(msg: String?, res: List<Banner>?) {
                        listener.onSuccess(res!!)
                    }
                }))
    }

}
