/*
 * ImageView that takes the width offered by its parent and derives its height from the drawable's
 * aspect ratio. FIT_XY then stretches the image to fill that box exactly.
 */
package com.tellador.ui.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * 宽度占满可用空间，高度按图片宽高比计算的ImageView
 */
class ResizableImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // 尺寸已按比例算好，图片直接铺满即可
        scaleType = ScaleType.FIT_XY
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable
        // 没有图片或图片没有固有尺寸时按普通ImageView测量
        if (d == null || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // The spec size is used as is for both EXACTLY and AT_MOST, so wrap_content still takes
        // the full offered width.
        val width = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // An unspecified spec offers no size, so the drawable's own width is used.
            d.intrinsicWidth
        } else {
            MeasureSpec.getSize(widthMeasureSpec)
        }
        // 例如 1080 宽的位置放 750x1500 的图，高为 2160
        val height = Math.ceil(width.toDouble() * d.intrinsicHeight / d.intrinsicWidth).toInt()
        setMeasuredDimension(width, height)
    }
}
