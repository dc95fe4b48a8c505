package com.tellador.base.data

import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.HttpUtil
import com.alibaba.sdk.android.oss.common.utils.OSSUtils
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.tellador.base.common.AppContext
import com.tellador.base.common.AppManager
import es.dmoral.toasty.Toasty
import java.net.URI
import java.net.URLConnection
import java.util.Locale
import java.util.UUID

/**
 * 文件上传 (阿里云 OSS)
 * The endpoint and the access key come from the system properties tellador.oss.endpoint,
 * tellador.oss.accessKeyId and tellador.oss.accessKeySecret; without them every upload fails
 * through its callback. Callbacks run on the main thread.
 */
class OssHelper {

    companion object {
        private const val PROP_ENDPOINT = "tellador.oss.endpoint"
        private const val PROP_ACCESS_KEY_ID = "tellador.oss.accessKeyId"
        private const val PROP_ACCESS_KEY_SECRET = "tellador.oss.accessKeySecret"

        private const val BUCKET = "shaomanproxy"

        /**
         * uploadFileList type of photos (2 is voice)
         */
        private const val FILE_TYPE_PHOTO = 1

        private val mMainHandler = Handler(Looper.getMainLooper())

        /**
         * 生成上传文件名: dir + time + random part + the local file's extension, so two uploads
         * never share a key.
         */
        fun createFileName(dir: String, localPath: String): String {
            val name = localPath.substringAfterLast('/')
            val ext = if (name.contains('.')) "." + name.substringAfterLast('.').lowercase(Locale.US) else ""
            val random = UUID.randomUUID().toString().replace("-", "").substring(0, 8)
            return dir + System.currentTimeMillis() + "_" + random + ext
        }

        /**
         * 上传失败提示, on the current activity.
         */
        fun toastUploadFailed() {
            AppManager.currentActivity()?.let {
                Toasty.normal(it, "文件上传失败，请稍后重试").show()
            }
        }

        /**
         * Where the object can be read: the endpoint's scheme, host and port, the bucket as a
         * sub-domain on OSS's own hosts (as the SDK addresses it), then the encoded key.
         */
        private fun objectUrl(endpoint: String, objectKey: String): String {
            val uri = URI(if (endpoint.startsWith("http")) endpoint else "http://$endpoint")
            val host = if (OSSUtils.isOssOriginHost(uri.host)) BUCKET + "." + uri.host else uri.host
            val port = if (uri.port != -1) ":" + uri.port else ""
            return uri.scheme + "://" + host + port + "/" + HttpUtil.urlEncode(objectKey, "UTF-8")
        }
    }

    /**
     * 一个文件的上传结果: url is "" until the file at path is uploaded.
     */
    data class FileUploadInfo(val path: String, var url: String)

    private val mEndpoint: String? = System.getProperty(PROP_ENDPOINT)?.trim()

    /**
     * Null when the settings are missing or the endpoint is not usable.
     */
    private val mClient: OSSClient? by lazy {
        val accessKeyId = System.getProperty(PROP_ACCESS_KEY_ID)
        val accessKeySecret = System.getProperty(PROP_ACCESS_KEY_SECRET)
        if (mEndpoint.isNullOrEmpty() || accessKeyId.isNullOrBlank() || accessKeySecret.isNullOrBlank()) {
            null
        } else {
            try {
                val conf = ClientConfiguration()
                // An IP endpoint makes the SDK send this as the Host header, and it has no default.
                val uri = URI(if (mEndpoint.startsWith("http")) mEndpoint else "http://$mEndpoint")
                if (OSSUtils.isValidateIP(uri.host)) {
                    conf.ipWithHeader = uri.authority
                }
                OSSClient(AppContext.get(), mEndpoint,
                    OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret), conf)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 上传单个文件 as objectKey; cb gets (true, the file's URL) or (false, "").
     */
    fun uploadFile(objectKey: String, localPath: String, cb: (success: Boolean, url: String) -> Unit) {
        put(objectKey, localPath, null, cb)
    }

    /**
     * 批量上传 into dir; type is 1 for photos, 2 for voice. fileCallback runs once, after
     * every file has finished, with one entry per path in the given order; a file that failed keeps
     * url "" (and one failure toast is shown).
     */
    fun uploadFileList(dir: String, paths: List<String>, type: Int, fileCallback: (List<FileUploadInfo>) -> Unit) {
        val infoList = paths.map { FileUploadInfo(it, "") }
        if (infoList.isEmpty()) {
            mMainHandler.post { fileCallback(infoList) }
            return
        }
        // counted on the main thread, where every put callback arrives
        var remaining = infoList.size
        var failed = false
        infoList.forEach { info ->
            put(createFileName(dir, info.path), info.path, type) { success, url ->
                if (success) info.url = url else failed = true
                remaining--
                if (remaining == 0) {
                    if (failed) toastUploadFailed()
                    fileCallback(infoList)
                }
            }
        }
    }

    private fun put(objectKey: String, localPath: String, type: Int?, cb: (Boolean, String) -> Unit) {
        val client = mClient
        val endpoint = mEndpoint
        if (client == null || endpoint == null) {
            mMainHandler.post { cb(false, "") }
            return
        }
        val request = PutObjectRequest(BUCKET, objectKey, localPath)
        contentType(localPath, type)?.let {
            request.metadata = ObjectMetadata().apply { contentType = it }
        }
        try {
            client.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    val url = objectUrl(endpoint, objectKey)
                    mMainHandler.post { cb(true, url) }
                }

                override fun onFailure(request: PutObjectRequest?, clientException: ClientException?,
                                       serviceException: ServiceException?) {
                    (clientException ?: serviceException)?.printStackTrace()
                    mMainHandler.post { cb(false, "") }
                }
            })
        } catch (e: Exception) {
            // raised before the request is queued
            e.printStackTrace()
            mMainHandler.post { cb(false, "") }
        }
    }

    /**
     * From the file name; a photo whose name tells nothing is taken as JPEG (what the picture
     * selector compresses to). Null leaves it to the SDK.
     */
    private fun contentType(localPath: String, type: Int?): String? {
        val guessed = URLConnection.guessContentTypeFromName(localPath.substringAfterLast('/'))
        if (guessed != null) return guessed
        return if (type == FILE_TYPE_PHOTO) "image/jpeg" else null
    }
}
