/*
 * Horizontal LinearLayout that builds a divider heading in code: a 1dp line, a TextView, then
 * another line, with fixed padding, margins, colours and text size. Both lines have zero width and
 * weight 1, so they share equally whatever width the text leaves. setText is the only public way
 * to change the content.
 */
package com.tellador.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import org.jetbrains.anko.textColor

/**
 * 分割线标题：—— 文字 ——
 */
class SplitLineView : LinearLayout {

    /**
     * Assigned in initView, which both constructors call, so it is set before setText can run.
     */
    private lateinit var mTextView: TextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(ScreenUtil.dp2px(16), ScreenUtil.dp2px(8), ScreenUtil.dp2px(16), ScreenUtil.dp2px(8))
        addView(createLine())
        mTextView = TextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginStart = ScreenUtil.dp2px(12)
                marginEnd = ScreenUtil.dp2px(12)
            }
            textColor = ContextCompat.getColor(context, R.color.gray_text)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        }
        addView(mTextView)
        addView(createLine())
    }

    // 两侧的线平分文字以外的宽度
    private fun createLine(): View {
        return View(context).apply {
            layoutParams = LayoutParams(0, ScreenUtil.dp2px(1), 1f)
            setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray))
        }
    }

    fun setText(text: String) {
        mTextView.text = text
    }
}
