/*
 * On click, builds a FollowCancelDialog and hands it UnfollowConfirmListener, so nothing is
 * unfollowed until the user confirms.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import android.view.View
import com.tellador.shaomanproxy.dialog.FollowCancelDialog

internal class UnfollowClick (val activity: ZhaorenQuoteDetailActivity) :(View?)-> Unit  {
    override fun invoke(p1: View?) {
        FollowCancelDialog(activity.context,UnfollowConfirmListener(this))
    }
}
