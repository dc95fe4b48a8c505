/*
 * Runs after the user answers the unfollow dialog. On confirm, it sends the user's current
 * followId to followInteractor.unFollow. On success, it clears that id, rebuilds the activity's
 * base data and shows a toast.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import com.tellador.shaomanproxy.dialog.FollowCancelDialog
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import org.jetbrains.anko.toast

internal class UnfollowConfirmListener(private val click: UnfollowClick) :
    FollowCancelDialog.OnBlurCancelClickListener {

    override fun onOk() {
        click.activity.followInteractor.unFollow(
            click.activity.serviceQuote.user.userFollow.followId,
            object : OnInteractorListener<Any> {
                override fun onSuccess(msg: String?, res: Any?) {
                    // An empty followId records that the user is no longer followed.
                    click.activity.serviceQuote.user.userFollow.followId = ""
                    click.activity.initBaseData()
                    click.activity.toast("取消成功")
                }
            })
    }

    /**
     * Cancelling sends no request and leaves followId unchanged.
     */
    override fun onCancel() {

    }
}
