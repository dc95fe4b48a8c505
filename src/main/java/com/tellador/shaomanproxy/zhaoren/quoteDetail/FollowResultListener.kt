/*
 * Handles a successful follow by storing the returned id as the user's followId, then rebuilding
 * the activity's base data and showing a toast.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import com.tellador.shaomanproxy.interactor.OnInteractorListener
import org.jetbrains.anko.toast

internal class FollowResultListener (val click: FollowClick)  :OnInteractorListener<String>{
    override fun onSuccess(msg: String?, res: String?) {
        // The !! throws if a success result arrives without an id.
        click.activity.serviceQuote.user.userFollow.followId=res!!
        click.activity.initBaseData()
        click.activity.toast("关注成功")
    }
}
