/*
 * Declares loading the banner list, which is handed to the given listener.
 */
package com.tellador.shaomanproxy.zhaoren.interactor.main

import com.tellador.shaomanproxy.entity.Banner
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

interface IZhaorenMainInteractor {
    fun loadBanners(listener: OnHttpFinishedListener<in List<Banner>>)
}
