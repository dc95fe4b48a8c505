/*
 * Carries out the two profile operations for the Me screens: it sends edited user fields to the
 * server and uploads an avatar image to OSS storage. updateUserInfo turns the User into a map,
 * strips three fields, and relays the DataManager result to the listener. uploadAvatar puts the
 * local file under a time-based key and reports the file's public URL. Both methods report back
 * asynchronously through OnHttpFinishedListener and keep no state between calls.
 */
package com.tellador.shaomanproxy.nav.me.interactor

import android.content.Context
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.util.MapUtils
import com.tellador.shaomanproxy.util.OssUtils

class MeInteractor : IMeInteractor {

    override fun updateUserInfo(user: User, listener: OnHttpFinishedListener<in String>) {
        // The map keys are whatever MapUtils.beanToMap produces from User's properties, so the
        // removals below only work if those names match.
        val map = MapUtils.beanToMap(user)
        map.remove("userCert")
        map.remove("userVip")
        // These three entries are left out of the update request.
        map.remove("userFollow")
        DataManager().userUpdateInfo(map)
            .subscribe(HttpRxSubscriber(object : HttpRxSubscriber.OnHttpRxSubscriber<String> {
                override fun onFailed(e: Throwable) {
                    listener.onFailed(e)
                }

                override fun onFinish(msg: String?, res: String?) {
                    // The listener gets the response message, not res.
                    listener.onSuccess(msg!!)
                }

            }))
    }

    override fun uploadAvatar(context: Context, path: String, listener: OnHttpFinishedListener<in String>) {
        // The key depends only on the current DateUtil.nowDate() value. The success URL reuses
        // this same key.
        val objectKey: String = "avatar/" + DateUtil.nowDate() + ".JPEG"
        val put: PutObjectRequest = PutObjectRequest("example-bucket", objectKey, path);
        // A new OSSClient is built for each upload from OssUtils' endpoint and credential
        // provider.
        OSSClient(context, OssUtils.endpoint, OssUtils.credentialProvider)
            .asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    listener.onSuccess(OssUtils.baseUrl + objectKey)
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // The client error takes precedence over the service error, and if both are
                    // null a generic RuntimeException is sent, so onFailed always receives a
                    // non-null Throwable.
                    listener.onFailed(clientException ?: serviceException ?: RuntimeException("OssException"))
                }
            })
    }
}
