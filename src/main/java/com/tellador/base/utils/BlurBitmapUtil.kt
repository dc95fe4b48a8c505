package com.tellador.base.utils

import android.content.Context
import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * 高斯模糊
 * A Gaussian blur approximated by three box blurs on the pixels, done on a scaled-down copy (the
 * blur hides the lost detail, and it is much faster). Works on every API level without
 * RenderScript.
 */
object BlurBitmapUtil {

    /**
     * The result is this fraction of the source size.
     */
    private const val BITMAP_SCALE = 0.4f

    /**
     * Same range as ScriptIntrinsicBlur: 0 < radius <= 25.
     */
    private const val MAX_RADIUS = 25f

    /**
     * Returns a new, blurred bitmap; src is left as it is. The radius is in pixels of the
     * scaled-down copy, as with ScriptIntrinsicBlur.
     */
    fun blurBitmap(ctx: Context, src: Bitmap, radius: Float): Bitmap {
        val w = max(1, (src.width * BITMAP_SCALE).roundToInt())
        val h = max(1, (src.height * BITMAP_SCALE).roundToInt())
        val scaled = Bitmap.createScaledBitmap(src, w, h, true)
        val pixels = IntArray(w * h)
        scaled.getPixels(pixels, 0, w, 0, 0, w, h)
        if (scaled !== src) scaled.recycle()

        // sigma as ScriptIntrinsicBlur derives it from the radius, then the box size whose three
        // passes have that spread
        val r = radius.coerceIn(0.1f, MAX_RADIUS)
        val sigma = 0.4f * r + 0.6f
        val boxRadius = max(1, ((sqrt(4f * sigma * sigma + 1f) - 1f) / 2f).roundToInt())

        val tmp = IntArray(w * h)
        repeat(3) {
            for (y in 0 until h) blurLine(pixels, tmp, y * w, 1, w, boxRadius)
            for (x in 0 until w) blurLine(tmp, pixels, x, w, h, boxRadius)
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * One box pass over a row (step 1) or a column (step = width), each channel averaged over
     * 2r+1 pixels with the edge pixels repeated.
     */
    private fun blurLine(src: IntArray, dst: IntArray, start: Int, step: Int, len: Int, r: Int) {
        val div = 2 * r + 1
        var a = 0
        var red = 0
        var g = 0
        var b = 0
        for (i in -r..r) {
            val p = src[start + min(max(i, 0), len - 1) * step]
            a += p ushr 24
            red += (p shr 16) and 0xff
            g += (p shr 8) and 0xff
            b += p and 0xff
        }
        for (i in 0 until len) {
            dst[start + i * step] = ((a / div) shl 24) or ((red / div) shl 16) or ((g / div) shl 8) or (b / div)
            val pOut = src[start + max(i - r, 0) * step]
            val pIn = src[start + min(i + r + 1, len - 1) * step]
            a += (pIn ushr 24) - (pOut ushr 24)
            red += ((pIn shr 16) and 0xff) - ((pOut shr 16) and 0xff)
            g += ((pIn shr 8) and 0xff) - ((pOut shr 8) and 0xff)
            b += (pIn and 0xff) - (pOut and 0xff)
        }
    }
}
