package com.tellador.base.utils

import java.util.Date
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 时间工具
 */
object DateUtil {

    /**
     * 当前时间戳, in seconds (the unit of the server's time stamps).
     */
    fun nowTimeStamp(): Int {
        return (System.currentTimeMillis() / 1000).toInt()
    }

    /**
     * 倒计时文字 mm:ss. Rounded up to the whole second, so a count-down started at 50 minutes
     * shows 50:00 first and 00:01 last. Minutes are not wrapped into hours (one hour is 60:00).
     */
    fun millis2Timer(ms: Long): String {
        val seconds = (ms.coerceAtLeast(0) + 999) / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * 当前时间 yyyyMMddHHmmss (used in upload object keys).
     */
    fun nowDate(): String {
        return SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
    }

    /**
     * A time stamp in seconds as text in the given pattern.
     */
    fun timeStamp2Date(t: Int, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(t * 1000L))
    }
}
