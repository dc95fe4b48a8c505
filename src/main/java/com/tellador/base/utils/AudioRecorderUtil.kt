package com.tellador.base.utils

import android.media.MediaMetadataRetriever

/**
 * 录音文件工具
 */
object AudioRecorderUtil {

    /**
     * 录音时长, as whole seconds followed by a double quote, e.g. 12". The path is a local file or an
     * http(s) URL; a URL is read over the network on the calling thread. "" when the duration
     * cannot be read.
     */
    fun getRecorderTime(path: String): String {
        val ms = getDurationMillis(path) ?: return ""
        return formatSeconds(ms)
    }

    /**
     * Rounded to the nearest second, but never 0" for a non-empty recording.
     */
    private fun formatSeconds(ms: Long): String {
        var seconds = (ms + 500) / 1000
        if (seconds == 0L && ms > 0) seconds = 1
        return "$seconds\""
    }

    private fun getDurationMillis(path: String): Long? {
        if (path.isBlank()) return null
        val retriever = MediaMetadataRetriever()
        return try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, HashMap<String, String>())
            } else {
                retriever.setDataSource(path.removePrefix("file://"))
            }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
