/*
 * Loads agent-card images. The instance method hands an ImageView and URL to GlideUtil. The
 * companion downloads and decodes a bitmap synchronously on the calling thread, blocking for up to
 * the connect and read timeouts.
 */
package com.tellador.ui.component.agentShow.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.tellador.base.utils.GlideUtil
import java.net.HttpURLConnection
import java.net.URL

/**
 * 代理卡片的图片加载
 */
class FrescoUtil {

    fun setImage(iv: ImageView, url: String) {
        GlideUtil.setImage(iv, url)
    }

    companion object {
        private const val TIMEOUT_MS = 5000

        /**
         * 同步下载背景图并解码。下载或解码失败（地址为空、网络不通、
         * 在主线程上联网被系统拦截等）时返回 null，调用方据此不更新背景
         */
        fun getBgAvatarBitmap(url: String): Bitmap? {
            if (url.isBlank()) return null
            var connection: HttpURLConnection? = null
            return try {
                connection = (URL(url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = TIMEOUT_MS
                    readTimeout = TIMEOUT_MS
                    doInput = true
                }
                // Any status other than 200 yields null without reading the body.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    null
                } else {
                    // decodeStream gives null for bytes that are not a decodable image; use closes
                    // the stream either way.
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                connection?.disconnect()
            }
        }
    }
}
