/*
 * Callbacks the service certification presenter uses to report results, show messages and obtain a
 * Context.
 */
package com.tellador.shaomanproxy.cert.service

import android.content.Context

interface IServiceCertView {
    fun showSubmitError()
    fun showSubmitSuccess()
    fun showCategoryError()
    fun showCategorySuccess(category:String)
    fun toastMsg(msg:String)
    fun getViewContext(): Context
}
