/*
 * Placeholder for an empty list: a centered vertical column holding an icon above a gray caption
 * with a default message.
 */
package com.tellador.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import org.jetbrains.anko.textColor

/**
 * 列表为空时的占位图
 */
class EmptyView : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        // The icon is added first and the caption second, which fixes the child order that setText
        // depends on.
        addView(ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ScreenUtil.dp2px(75), ScreenUtil.dp2px(75))
            setImageResource(R.mipmap.ic_launcher_round)
        })
        addView(TextView(context).apply {
            // The 20dp top margin separates the caption from the 75dp icon.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = ScreenUtil.dp2px(20)
            }
            textColor = ContextCompat.getColor(context, R.color.gray_text)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            text = "这里空空如也"
        })
    }

    /**
     * Replaces the caption by casting child index 1, the TextView, so changing the order of the
     * addView calls breaks this cast.
     */
    fun setText(text: String) {
        val tv: TextView = getChildAt(1) as TextView
        tv.text = text
    }

}
