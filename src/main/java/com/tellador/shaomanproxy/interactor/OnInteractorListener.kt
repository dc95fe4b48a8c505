package com.tellador.shaomanproxy.interactor

/**
 * Callback for interactor results; receives a message and an optional result. Interactors that
 * pass it on tell onFailed of a refusal or a failed request, whose message is already toasted.
 */
interface OnInteractorListener<in T> {
    fun onSuccess(msg: String?, res: T?)
    fun onFailed(e: Throwable) {}
}
