/*
 * Builds a pressable navigation row in code: an 18dp icon followed by a 14sp label. The attribute
 * constructor reads the icon and label into fields and then calls initView, which creates both
 * children and applies those values. The fields must therefore be set before that call. setText
 * later replaces the label through the second child.
 */
package com.tellador.shaomanproxy.commonMain.widget

import android.annotation.SuppressLint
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
import com.tellador.shaomanproxy.R
import org.jetbrains.anko.setMargin

/**
 * 导航项
 */
class CommonMainNavigationItemView : LinearLayout {

    private var text = ""

    private var icon = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.CommonMainNavigationItemView
        )

        // 第 0 项为图标属性
        icon = attributes.getResourceId(
            0,
            R.mipmap.ic_default
        )
        // Takes the label as a literal string value; it must be read before initView applies it.
        text = attributes.getNonResourceString(
            R.styleable.CommonMainNavigationItemView_cmniv_text
        )
        initView()
        // Recycled after initView, since icon and text already hold the copied values.
        attributes.recycle()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        orientation = HORIZONTAL
        background = ContextCompat.getDrawable(context, R.drawable.press_shadow_selector)
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setPadding(
            ScreenUtil.dp2px(
                16
            ), ScreenUtil.dp2px(4), ScreenUtil.dp2px(16), ScreenUtil.dp2px(4)
        )
        // The 10dp margin on every side adds to the row's 16dp horizontal padding, so the icon
        // starts 26dp from the left edge.
        val iconView = ImageView(context).apply {
            layoutParams = MarginLayoutParams(
                ScreenUtil.dp2px(18),
                ScreenUtil.dp2px(18)
            )
            (layoutParams as MarginLayoutParams).setMargin(
                ScreenUtil.dp2px(10)
            )
        }
        addView(iconView)
        val textView = TextView(context).apply {
            layoutParams = MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.dark_text))
        }
        addView(textView)

        iconView.setImageResource(
            icon
        )
        textView.text = text
    }

    /**
     * Depends on initView adding the icon first and the label second, so that index 1 is the
     * TextView.
     */
    fun setText(text: String) {
        (getChildAt(1) as TextView).text = text
    }
}
