package com.tellador.shaomanproxy.interactor

import android.app.Activity
import com.tellador.base.data.LoadingViewHelper
import org.jetbrains.anko.toast

/**
 * An interactor listener that shows the loading dialog until the answer comes, then hands the
 * result to onSuccess(data); a missing result goes to onFailure, which toasts by default. A
 * refusal only closes the dialog, as the subscriber has toasted it.
 */
abstract class SimpleProgressCallback<T>(private val activity: Activity) : OnInteractorListener<T> {
    private val loading = LoadingViewHelper().apply { show() }

    abstract fun onSuccess(data: T)

    open fun onFailure(error: Exception) {
        activity.toast(error.message.toString())
    }

    override fun onSuccess(msg: String?, res: T?) {
        loading.dismiss()
        if (res != null) onSuccess(res) else onFailure(NullPointerException(msg))
    }

    override fun onFailed(e: Throwable) = loading.dismiss()
}
