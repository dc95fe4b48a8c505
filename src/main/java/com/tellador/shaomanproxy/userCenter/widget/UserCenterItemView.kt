/*
 * Builds a settings-style row from XML attributes: an icon, a title on the left, a value with an
 * arrow on the right, and an optional divider beneath. The two-argument constructor reads the
 * attributes into fields and only then calls initView, which uses them. The children are created
 * once; later text changes go through setTitleText and setValueText, which find their TextView by
 * child position.
 */
package com.tellador.shaomanproxy.userCenter.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat

import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor

class UserCenterItemView : LinearLayout {
    /**
     * Drawable resource id for the leading icon; 0 when the attribute is absent.
     */
    private var mIcon: Int = 0
    private var mTitleText: String = ""
    private var mValueText: String = ""
    private var mIsLastItem: Boolean = false

    /**
     * Builds no child views, but setTitleText and setValueText expect the row that only initView
     * creates.
     */
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Attributes are read by styleable position: 0 icon, 1 last-item flag, 2 title, 3 value.
        // recycle comes after the last read, and initView comes after the fields are set.
        val array = context.obtainStyledAttributes(attrs, R.styleable.UserCenterItemView)
        mIcon = array.getResourceId(0, 0)
        mTitleText = array.getNonResourceString(2)
        mValueText = array.getNonResourceString(3)
        mIsLastItem = array.getBoolean(1, false)
        array.recycle()
        initView()
    }

    private fun initView() {
        orientation = VERTICAL
        // Row layout: icon, title, arrow, value (child indices 0..3)
        val layout = RelativeLayout(context).apply {
            padding = ScreenUtil.dp2px(8)
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            addView(ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(ScreenUtil.dp2px(30), ScreenUtil.dp2px(30))
                setImageResource(mIcon)
            })
            addView(TextView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    // 35dp is the 30dp icon width plus a 5dp gap, because the icon has no rules
                    // and sits at the start.
                    marginStart = ScreenUtil.dp2px(35)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                textColor = ContextCompat.getColor(context, R.color.dark_text)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                text = mTitleText
            })
            addView(ImageView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(ScreenUtil.dp2px(12), ScreenUtil.dp2px(12)).apply {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                }
                setImageResource(R.mipmap.ic_next_dark)
            })
            addView(TextView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    // The arrow is 12dp wide at the parent end, so this 18dp margin leaves a 6dp
                    // gap before it.
                    marginEnd = ScreenUtil.dp2px(18)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                }
                textColor = ContextCompat.getColor(context, R.color.gray_text)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                text = mValueText
            })
        }
        addView(layout)
        // Last rows skip the divider; in this vertical layout the divider would sit under the row.
        if (!mIsLastItem) {
            addView(View(context).apply {
                layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, ScreenUtil.dp2px(1)).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
                backgroundColor = ContextCompat.getColor(context, R.color.lightgray)
            })
        }
    }

    /**
     * Child 1 of the row is the title; reordering the addView calls in initView breaks this
     * lookup.
     */
    fun setTitleText(text: String) {
        ((getChildAt(0) as ViewGroup).getChildAt(1) as TextView).text = text
    }

    /**
     * Child 3 of the row is the value text, with the same ordering dependency.
     */
    fun setValueText(text: String) {
        ((getChildAt(0) as ViewGroup).getChildAt(3) as TextView).text = text
    }
}
