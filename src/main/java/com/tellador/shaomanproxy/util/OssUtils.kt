package com.tellador.shaomanproxy.util

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider

/**
 * The object store of the older screens, from the same settings as base/data/OssHelper:
 * tellador.oss.endpoint, tellador.oss.accessKeyId and tellador.oss.accessKeySecret.
 */
object OssUtils {
    val endpoint: String
        get() = System.getProperty("tellador.oss.endpoint", "")

    val credentialProvider: OSSCredentialProvider
        get() = OSSPlainTextAKSKCredentialProvider(
            System.getProperty("tellador.oss.accessKeyId", ""),
            System.getProperty("tellador.oss.accessKeySecret", "")
        )

    /**
     * Where an uploaded object can be read: the endpoint, then the key (the object store keeps
     * objects by key, whatever the bucket).
     */
    val baseUrl: String
        get() = (if (endpoint.startsWith("http")) endpoint else "http://$endpoint").trimEnd('/') + "/"
}
