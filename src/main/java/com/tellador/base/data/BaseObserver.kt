/*
 * Adapts an RxJava stream of RespEntity responses to callback style. Callers register onSuccess,
 * onFailed and onFinish lambdas and then subscribe. onNext passes the unwrapped content to the
 * success listener, while onError shows a message chosen by exception type on the top activity and
 * then runs the failure listener. Both paths end in the finish listener, which also hides the
 * loading view that onSubscribe showed when loading was requested. Each slot holds one lambda, so
 * listeners must be set before events arrive.
 */
package com.tellador.base.data

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.common.AppManager
import com.tellador.base.entity.RespEntity
import com.tellador.base.exception.MyHttpException
import es.dmoral.toasty.Toasty
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BaseObserver<T>(private val mShowLoading: Boolean = false) : Observer<RespEntity<T>> {

    companion object {
        /**
         * Pass this as the constructor argument to make onSubscribe show the loading view.
         */
        const val SHOW_LOADING = true
    }

    private var mSuccessListener: ((T) -> Unit)? = null

    private var mFailedListener: (() -> Unit)? = null

    private var mFinishListener: (() -> Unit)? = null

    private var mLoadingViewHelper = LoadingViewHelper()

    @SuppressLint("WrongConstant")
    override fun onError(e: Throwable) {
        // Branch order matters: the two specific subclasses must come before the general
        // MyHttpException branch, which would otherwise catch them.
        when (e) {
            is MyHttpException.ServerErrorException -> AppManager.currentActivity()?.let {
                SweetAlertDialog(it, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("很抱歉")
                    .setContentText("服务器遇到了未知错误，请稍后重试")
                    .setConfirmText("我知道了").show()
            }
            is MyHttpException.TokenTimeoutException -> {
                // Token expiry is announced by a broadcast sent from the top activity instead of a
                // dialog, and nothing is sent if no activity is tracked.
                val intent = Intent()
                intent.action = "com.tellador.intent.TOKEN_TIMEOUT"
                // hidden FLAG_RECEIVER_INCLUDE_BACKGROUND
                intent.addFlags(0x01000000)
                AppManager.currentActivity()?.sendBroadcast(intent)
            }
            is MyHttpException -> {
                AppManager.currentActivity()?.let { Toasty.normal(it, e.message).show() }
            }
            else -> {
                e.printStackTrace()
                AppManager.currentActivity()?.let {
                    SweetAlertDialog(it, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("很抱歉")
                        .setContentText("遇到了未知的问题，请稍后重试")
                        .setConfirmText("我知道了").show()
                }
            }
        }
        // Runs after every error branch, including when no activity is available to show a
        // message.
        invokeFailed()
    }

    override fun onNext(res: RespEntity<T>) {
        // Finish and dismiss run on each onNext, so a stream emitting three items runs them three
        // times.
        invokeSuccess(res.content)
    }

    override fun onSubscribe(d: Disposable) {
        if (mShowLoading) {
            mLoadingViewHelper.show()
        }
    }

    /**
     * Finish runs only from onNext or onError, so a stream that completes without items never
     * calls finish or dismisses the loading view.
     */
    override fun onComplete() {
    }

    private fun invokeSuccess(content: T) {
        mSuccessListener?.invoke(content)
        invokeFinish()
    }

    private fun invokeFailed() {
        mFailedListener?.invoke()
        invokeFinish()

        Log.e("BaseObserver===", "网络请求发生了onError")
    }

    private fun invokeFinish() {
        mFinishListener?.invoke()
        if (mShowLoading) {
            mLoadingViewHelper.dismiss()
        }
    }

    /**
     * Replaces any earlier success listener, since only one is kept.
     */
    fun onSuccess(listener: (T) -> Unit) {
        mSuccessListener = listener
    }

    fun onFailed(listener: () -> Unit) {
        mFailedListener = listener
    }

    fun onFinish(listener: () -> Unit) {
        mFinishListener = listener
    }


}
