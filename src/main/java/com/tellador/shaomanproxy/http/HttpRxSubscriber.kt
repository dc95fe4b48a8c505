/*
 * Turns each BaseEntity from a Retrofit Rx stream into an OnHttpRxSubscriber callback, chosen by
 * its code. Codes below 1000 reach onFinish. Codes 1000 to 2000 are thrown so the error path can
 * toast them. Higher codes end the session.
 */
package com.tellador.shaomanproxy.http

import com.tellador.shaomanproxy.common.AppManager
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.login.LoginActivity
import com.tellador.base.utils.SPUtil
import java.lang.ref.WeakReference
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.Subscriber

class HttpRxSubscriber<T>(private val listener: OnHttpRxSubscriber<T>) : Subscriber<BaseEntity<T>>() {
    override fun onCompleted() {

    }

    override fun onError(e: Throwable) {
        if (AppManager.currentActivity() != null)
            AppManager.currentActivity()!!.toast(e.message.toString())
        listener.onFailed(e)
    }

    override fun onNext(t: BaseEntity<T>) {
        // Example: codes 0 and 999 reach onFinish with msg and data, while 1000 and 2000 both fall
        // into the next branch.
        if (t.code < 1000) {
            listener.onFinish(t.msg, t.data)
        } else if (t.code <= 2000) {
            // When the stream is subscribed through Observable.subscribe, RxJava passes this throw
            // to onError, which toasts t.msg.
            throw RuntimeException(t.msg.toString())
        } else {
            // Session expired: ask a logged-in user to log in again and clear stored data
            if (AppManager.currentActivity() != null) {
                val mActivity = WeakReference(AppManager.currentActivity())
                if (SPUtil.get("sp_token_key").isNotEmpty())
                    CCTipDialog(mActivity.get()!!, "登陆信息过期，请重新登录", object : CCTipDialog.OnTipDialogClickListener {
                        override fun onDismiss() {
                            AppManager.finishAllActivity()
                            if (mActivity.get() != null)
                                mActivity.get()!!.startActivity<LoginActivity>()
                        }

                        override fun ok() {
                        }
                    })
                // Runs right after the dialog is built, before any tap, and also when no token was
                // stored; the listener gets no callback on this path.
                SPUtil.clear()
            }
        }
    }

    interface OnHttpRxSubscriber<in T> {
        fun onFinish(msg: String?, res: T?)
        // A refusal (code 1000..2000) or a failed request, after its toast
        fun onFailed(e: Throwable) {}
    }
}
