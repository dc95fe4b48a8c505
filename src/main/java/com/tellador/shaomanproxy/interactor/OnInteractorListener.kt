package com.tellador.shaomanproxy.interactor

/**
 * Callback for interactor results; receives a message and an optional result, and has no failure
 * path.
 */
interface OnInteractorListener<in T> {
    fun onSuccess(msg: String?, res: T?)
}
