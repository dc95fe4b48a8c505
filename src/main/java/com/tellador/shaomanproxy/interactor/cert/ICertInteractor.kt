/*
 * Contract for the certification screen's work: two identity submissions, an ID photo upload and a
 * service category update, each reporting through a listener.
 */
package com.tellador.shaomanproxy.interactor.cert

import android.content.Context

import com.tellador.shaomanproxy.http.OnHttpFinishedListener

interface ICertInteractor {
    fun certReal(realName: String, idCard: String, idCardPhoto: String, listener: OnHttpFinishedListener<in String>)
    fun certService(realName: String, idCard: String, idCardPhoto: String, listener: OnHttpFinishedListener<in String>)
    /**
     * In CertInteractor the success string here is the uploaded photo's URL.
     */
    fun uploadImg(context: Context, path: String, realName: String, listener: OnHttpFinishedListener<in String>)
    fun updateCategory(category: String, listener: OnHttpFinishedListener<in String>)
}
