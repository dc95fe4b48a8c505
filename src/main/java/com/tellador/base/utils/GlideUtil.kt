package com.tellador.base.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 图片加载
 * Loads a drawable/mipmap id, an http(s) URL, a local file path (or file://) or a content:// uri
 * into an ImageView. Files and URLs are read and decoded off the main thread, scaled down to
 * about the view's size, kept in a small memory cache and set on the main thread.
 */
object GlideUtil {

    private const val TIMEOUT_MS = 15000

    private val mMainHandler = Handler(Looper.getMainLooper())

    private val mExecutor: ExecutorService = Executors.newFixedThreadPool(3)

    /**
     * An eighth of the heap, counted in KiB.
     */
    private val mCache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }

    /**
     * The last source asked for each view (main thread only). A load that finishes after the view
     * was given another source, as happens in recycled list items, is dropped.
     */
    private val mRequests = WeakHashMap<ImageView, String>()

    /**
     * src: an Int resource id or a String (URL, path or uri). Null or "" leaves the view as it is,
     * and so does a source that cannot be loaded.
     */
    fun setImage(iv: ImageView, src: Any?) {
        when (src) {
            is Int -> {
                mRequests.remove(iv)
                iv.setImageResource(src)
            }
            is String -> {
                if (src.isEmpty()) {
                    mRequests.remove(iv)
                } else {
                    load(iv, src)
                }
            }
            else -> mRequests.remove(iv)
        }
    }

    private fun load(iv: ImageView, src: String) {
        val reqSize = requestSize(iv)
        val key = "$src#$reqSize"
        mCache.get(key)?.let {
            mRequests.remove(iv)
            iv.setImageBitmap(it)
            return
        }
        mRequests[iv] = key
        val appContext = iv.context.applicationContext
        mExecutor.execute {
            val bitmap = try {
                decode(appContext, src, reqSize)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            if (bitmap != null) {
                mCache.put(key, bitmap)
            }
            mMainHandler.post {
                // only the view's latest request may set its image
                if (mRequests[iv] == key) {
                    mRequests.remove(iv)
                    if (bitmap != null) iv.setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * The longer side of the view, or of the screen while the view is not laid out yet.
     */
    private fun requestSize(iv: ImageView): Int {
        if (iv.width > 0 && iv.height > 0) return maxOf(iv.width, iv.height)
        val dm = Resources.getSystem().displayMetrics
        return maxOf(dm.widthPixels, dm.heightPixels, 1)
    }

    private fun decode(context: Context, src: String, reqSize: Int): Bitmap? {
        val bytes = readBytes(context, src) ?: return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= reqSize) {
            sample *= 2
        }
        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
    }

    private fun readBytes(context: Context, src: String): ByteArray? {
        return when {
            src.startsWith("http://") || src.startsWith("https://") -> download(src)
            src.startsWith("content://") ->
                context.contentResolver.openInputStream(Uri.parse(src))?.use { it.readBytes() }
            else -> {
                val file = File(src.removePrefix("file://"))
                if (file.isFile) file.readBytes() else null
            }
        }
    }

    private fun download(url: String): ByteArray? {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            conn.instanceFollowRedirects = true
            if (conn.responseCode !in 200..299) return null
            return conn.inputStream.use { input: InputStream -> input.readBytes() }
        } finally {
            conn.disconnect()
        }
    }

    /**
     * The older screens' argument order: context, source, view.
     */
    fun setImage(ctx: Context, src: Any?, iv: ImageView) {
        setImage(iv, src)
    }
}
