/*
 * Screen callbacks the real-name presenter uses: Context access, view setup, result display and
 * toasts.
 */
package com.tellador.shaomanproxy.cert.real

import android.content.Context

interface IRealCertView {
    fun getViewContext(): Context
    fun initView()
    fun showSubmitSuccess()
    fun showSubmitError()
    fun showCategorySuccess(category: String)
    fun showCategoryError()
    fun toastMsg(msg: String)
}
