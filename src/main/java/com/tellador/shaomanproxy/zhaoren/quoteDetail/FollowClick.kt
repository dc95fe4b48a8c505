/*
 * On click, asks the activity's followInteractor to follow the quote's user by userId, and
 * FollowResultListener handles the result.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import android.view.View

internal class FollowClick  (val activity: ZhaorenQuoteDetailActivity) :(View?)-> Unit  {
    override fun invoke(p1: View?) {
        activity.followInteractor.followService(
            activity.serviceQuote.user.userId,FollowResultListener(this)
        )
    }
}
