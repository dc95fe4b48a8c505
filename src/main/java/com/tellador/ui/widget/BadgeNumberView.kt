/*
 * Round red badge that shows a positive count and hides itself otherwise; setBadgeNumber stores
 * the value and renderBadgeNumber applies it.
 */
package com.tellador.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tellador.base.utils.ScreenUtil
import org.jetbrains.anko.textColor

/**
 * 数字角标
 */
class BadgeNumberView : TextView {


    private var mBadgeNumber = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        layoutParams = ViewGroup.MarginLayoutParams(ScreenUtil.dp2px(20), ScreenUtil.dp2px(20))
        gravity = Gravity.CENTER
        val drawable = GradientDrawable()
        // A radius far beyond the 20dp size rounds the background into a full circle.
        drawable.cornerRadius = ScreenUtil.dp2px(1000).toFloat()
        drawable.setColor(ContextCompat.getColor(context, android.R.color.holo_red_light))
        background = drawable
        textColor = ContextCompat.getColor(context, android.R.color.white)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        // Applies the initial count of 0, so the badge starts hidden.
        renderBadgeNumber()
    }

    fun setBadgeNumber(badgeNumber:Int){
        mBadgeNumber = badgeNumber
        renderBadgeNumber()
    }

    private fun renderBadgeNumber(){
        if(mBadgeNumber>0){
            visibility = View.VISIBLE
            text = mBadgeNumber.toString()
        }else{
            // INVISIBLE keeps the 20dp slot in the layout. For example, setting 3 shows "3", and
            // then setting 0 hides the badge while the old text stays.
            visibility = View.INVISIBLE
        }
    }
}
