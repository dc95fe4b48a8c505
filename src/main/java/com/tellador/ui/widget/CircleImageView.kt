/*
 * ImageView that clips its image to a circle inscribed in the padded content area. onDraw paints
 * an opaque circle into an offscreen layer. It then draws the normal ImageView output into a
 * second layer whose paint uses SRC_IN, so on restore only pixels over the circle remain.
 */
package com.tellador.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * 圆形图片：图片按 centerCrop 铺满后裁成内容区内切圆
 */
class CircleImageView : AppCompatImageView {

    /** 圆形遮罩 */
    private val mMaskPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** 图片层只保留与遮罩重叠的部分 */
    private val mImagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // 头像不留白边
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        // Without a drawable the content area stays empty; the background is still drawn by the
        // view before onDraw.
        if (drawable == null) return
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        if (contentWidth <= 0 || contentHeight <= 0) return
        val w = width.toFloat()
        val h = height.toFloat()
        // Example: a 100x80 view with 10px padding has 80x60 of content, giving radius 30 centred
        // at (50, 40).
        val radius = Math.min(contentWidth, contentHeight) / 2f
        val cx = paddingLeft + contentWidth / 2f
        val cy = paddingTop + contentHeight / 2f
        // 先在离屏层画圆，再以 SRC_IN 叠上图片，圆外部分被丢弃
        val maskLayer = canvas.saveLayer(0f, 0f, w, h, null)
        canvas.drawCircle(cx, cy, radius, mMaskPaint)
        val imageLayer = canvas.saveLayer(0f, 0f, w, h, mImagePaint)
        super.onDraw(canvas)
        // Restoring the image layer composites it onto the mask with SRC_IN. Restoring the mask
        // layer then puts the clipped result on the view's canvas.
        canvas.restoreToCount(imageLayer)
        canvas.restoreToCount(maskLayer)
    }
}
