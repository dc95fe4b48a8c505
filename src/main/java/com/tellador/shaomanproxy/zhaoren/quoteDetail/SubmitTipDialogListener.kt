/*
 * Reacts to a tip dialog for one chosen quote. ok dials the quoting user and builds a follow-up
 * dialog whose confirm submits the offer. cancel submits the offer at once, and onCancel clears
 * all activities and reopens MainActivity. A successful offer leads to payment for pay type 1 and
 * otherwise back home.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri

import com.tellador.shaomanproxy.common.AppManager
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.entity.Quote
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.order.CustomerOrderInteractor
import com.tellador.shaomanproxy.main.MainActivity
import com.tellador.shaomanproxy.zhaoren.pay.ZhaorenPayActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SubmitTipDialogListener(
    private val quote: Quote,
    private val activity: ZhaorenQuoteDetailActivity
) : CCTipDialog.OnTipDialogClickListener {
    /**
     * The lint check is muted here; a missing call permission is instead caught at runtime by the
     * catch below.
     */
    @SuppressLint("MissingPermission")
    override fun ok() {
        try {
            CCTipDialog(activity.getContext(), "沟通是否满意？",
                object : CCTipDialog.OnTipDialogClickListener {
                    override fun ok() {
                        // The inner confirm submits the order id, the serving id and this quote's
                        // number; only a success reply is handled.
                        CustomerOrderInteractor().offer(
                            activity.order.order.orderId,
                            activity.serviceQuote.serving.servingId, quote.no,
                            object : OnInteractorListener<Any> {
                                override fun onSuccess(msg: String?, res: Any?) {
                                    // Pay type 1 opens ZhaorenPayActivity with the order id as
                                    // extra "orderId"; any other value counts as settled and goes
                                    // home.
                                    if (activity.order.order.orderPayType == 1) {
                                        activity.startActivity<ZhaorenPayActivity>(
                                            "orderId" to activity.order.order.orderId
                                        )
                                    } else {
                                        activity.toast("委派成功~")
                                        AppManager.finishAllActivity()
                                        activity.startActivity<MainActivity>()
                                    }
                                }
                            }
                        )
                    }

                    // Dismissing the follow-up dialog closes just this detail screen, unlike the
                    // outer onCancel, which clears every activity.
                    override fun onCancel() {
                        activity.finish()
                    }
                }
            ).setRightText("非常满意").setLeftText("考虑一下")

            // ACTION_CALL dials the quoting user's number directly and throws without call
            // permission, which sends control to the catch.
            activity.startActivity(
                Intent(
                    Intent.ACTION_CALL,
                    Uri.parse("tel:" + activity.serviceQuote.user.userTel)
                )
            )
        } catch (e: Throwable) {
            // Any throwable in the block, including one from building the dialog, gets the same
            // permission toast and the return home.
            e.printStackTrace()
            activity.toast("拨号权限被拒绝")
            AppManager.finishAllActivity()
            activity.startActivity<MainActivity>()
        }

    }

    override fun cancel() {
        // This sends the same offer and routing as the inner confirm in ok, but places no call.
        CustomerOrderInteractor().offer(
            activity.order.order.orderId,
            activity.serviceQuote.serving.servingId, quote.no,
            object : OnInteractorListener<Any> {
                override fun onSuccess(msg: String?, res: Any?) {
                    if (activity.order.order.orderPayType == 1) {
                        activity.startActivity<ZhaorenPayActivity>(
                            "orderId" to activity.order.order.orderId
                        )
                    } else {
                        activity.toast("委派成功~")
                        AppManager.finishAllActivity()
                        activity.startActivity<MainActivity>()
                    }
                }
            }
        )
    }

    override fun onCancel() {
        AppManager.finishAllActivity()
        activity.startActivity<MainActivity>()
    }

}
