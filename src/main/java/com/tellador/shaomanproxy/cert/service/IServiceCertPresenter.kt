/*
 * Presenter contract for service certification, cleared by the owning view's onDestroy.
 */
package com.tellador.shaomanproxy.cert.service

interface IServiceCertPresenter {
    fun onDestroy()
    fun updateCategory(category:List<String>)
}
