/*
 * Submits identity certification data, uploads an ID photo to an Alibaba OSS bucket and updates
 * the user's service category, each outcome going to an OnHttpFinishedListener. The three server
 * calls build a parameter map keyed by Res.user.userId and subscribe with an RxJava Observer. On
 * code 0 they pass the server message to onSuccess; any other code throws, and stream errors go to
 * onFailed. updateCategory also writes the new category and city back into the shared Res.user.
 */
package com.tellador.shaomanproxy.interactor.cert

import android.content.Context

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.BaseEntity
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.util.OssUtils

import rx.Observer

class CertInteractor : ICertInteractor {
    override fun certService(realName: String, idCard: String, idCardPhoto: String, listener: OnHttpFinishedListener<in String>) {
        val map: HashMap<String, String> = hashMapOf("userId" to Res.user.userId, "userRealName" to realName, "userIdCard" to idCard, "userIdCardPhoto" to idCardPhoto)
        DataManager().certService(map).subscribe(object : Observer<BaseEntity<String>> {
            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }

            // Only code 0 counts as success, and its msg must then be non-null because of the !!
            // assertion.
            override fun onNext(t: BaseEntity<String>) {
                if (t.code == 0) {
                    listener.onSuccess(t.msg!!)
                } else {
                    // With RxJava 1 subscribe, an exception thrown from onNext is routed to
                    // onError, so a non-zero code reaches listener.onFailed as this
                    // RuntimeException.
                    throw RuntimeException("CertServiceException")
                }
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * Same map and result handling as certService; only the DataManager call and the exception
     * message differ.
     */
    override fun certReal(realName: String, idCard: String, idCardPhoto: String, listener: OnHttpFinishedListener<in String>) {
        val map: HashMap<String, String> = hashMapOf("userId" to Res.user.userId, "userRealName" to realName, "userIdCard" to idCard, "userIdCardPhoto" to idCardPhoto)
        DataManager().certReal(map).subscribe(object : Observer<BaseEntity<String>> {
            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }

            override fun onNext(t: BaseEntity<String>) {
                if (t.code == 0) {
                    listener.onSuccess(t.msg!!)
                } else {
                    throw RuntimeException("CertRealException")
                }
            }

            override fun onCompleted() {
            }
        })
    }

    override fun uploadImg(context: Context, path: String, realName: String, listener: OnHttpFinishedListener<in String>) {
        val endpoint: String = OssUtils.endpoint
        val credentialProvider: OSSCredentialProvider = OssUtils.credentialProvider

        // For realName "Li" the key is "idcardphoto/" + the DateUtil.nowDate() text + "Li.JPEG",
        // so two uploads with the same name and date text share a key.
        val objectKey = StringBuilder().append("idcardphoto/").append(DateUtil.nowDate()).append(realName).append(".JPEG").toString()
        val put = PutObjectRequest("shaomanproxy", objectKey, path)
        // A new client is built on every call from the shared OssUtils endpoint and credentials.
        val oss = OSSClient(context, endpoint, credentialProvider)
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // The listener gets the object's URL, made from OssUtils.baseUrl plus the same
                // key, not a server message.
                listener.onSuccess(OssUtils.baseUrl + objectKey)
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // A client exception is preferred over a service exception, with a generic
                // RuntimeException when both are null, so onFailed always gets a non-null
                // Throwable.
                listener.onFailed(clientException ?: serviceException ?: RuntimeException("OssException"))
            }

        })
    }

    override fun updateCategory(category: String, listener: OnHttpFinishedListener<in String>) {
        // Falls back to "全国" when no city is stored; a stored value that is not a String makes the
        // cast throw.
        val city = if (Res.locationMap["city"] != null) Res.locationMap["city"] as String else "全国"
        val map: HashMap<String, String> = hashMapOf("userId" to Res.user.userId, "category" to category, "city" to city)
        DataManager().userUpdateService(map).subscribe(object : Observer<BaseEntity<String>> {
            override fun onError(e: Throwable) {
                listener.onFailed(e)
            }

            override fun onNext(t: BaseEntity<String>) {
                if (t.code == 0) {
                    // Res.user is updated only on success and before onSuccess, so the listener
                    // already sees the new category and city.
                    Res.user.userServiceCategory = category
                    Res.user.userServiceCity = city
                    listener.onSuccess(t.msg!!)
                } else {
                    throw RuntimeException("UpdateCategoryException")
                }
            }

            override fun onCompleted() {
            }
        })
    }
}
