/*
 * Screen actions called by the presenter; HelloPresenter routes through openMain and
 * openLoginMain.
 */
package com.tellador.shaomanproxy.hello

import android.content.Context

interface IHelloView {
    fun getViewContext():Context

    fun showLoadingError()

    fun openMain()
    fun openLoginMain()
    fun showTokenError()
}
