/*
 * Builds a title bar entirely in code: a back arrow at the start and a centred white title on a
 * sky-blue background. The two-argument constructor reads the title and back visibility from XML
 * attributes before calling initView, which copies them into the views. Tapping the arrow runs the
 * optional back listener and then finishes the hosting Activity, so the bar must be placed in an
 * Activity context. setTitle changes the text afterwards.
 */
package com.tellador.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R

import org.jetbrains.anko.onClick

/**
 * 公共头部
 */
class SimpleTitleBar : RelativeLayout {

    private var mTitleValue = ""
    /**
     * Stays true unless the simple_back_visibility attribute says otherwise.
     */
    private var mBackVisibility: Boolean? = true
    private lateinit var mTitleBackIv: ImageView
    private lateinit var mTitleTextTv: TextView
    private var mOnBackListener: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Both values must be read before initView, which applies them; the array is recycled only
        // afterwards.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleTitleBar)
        mTitleValue = typedArray.getNonResourceString(R.styleable.SimpleTitleBar_simple_title_text)
        mBackVisibility = typedArray.getBoolean(R.styleable.SimpleTitleBar_simple_back_visibility, true)

        initView()

        typedArray.recycle()
    }

    @SuppressLint("InflateParams")
    private fun initView() {

        this.setBackgroundColor(ContextCompat.getColor(context, R.color.skyblue))

        ImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(ScreenUtil.dp2px(50), ScreenUtil.dp2px(50)).apply {
                this.addRule(ALIGN_PARENT_START)
                this.addRule(CENTER_VERTICAL)
            }
            this.setPadding(ScreenUtil.dp2px(15), ScreenUtil.dp2px(15), ScreenUtil.dp2px(20), ScreenUtil.dp2px(15))
            this.setImageResource(R.mipmap.ic_back_white)
        }.run {
            this@SimpleTitleBar.addView(this)
        }

        TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.addRule(CENTER_IN_PARENT)
            }
            this.setTextColor(ContextCompat.getColor(this.context, R.color.white))
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        }.run {
            this@SimpleTitleBar.addView(this)
        }

        // Index lookup depends on the order in which the views were added: the arrow is child 0
        // and the title is child 1.
        mTitleBackIv = getChildAt(0) as ImageView
        mTitleTextTv = getChildAt(1) as TextView

        mTitleTextTv.text = mTitleValue
        if (mBackVisibility!!) {
            mTitleBackIv.visibility = View.VISIBLE
        } else {
            mTitleBackIv.visibility = View.GONE
        }

        // The listener runs before finish, so it can act while the Activity is still alive.
        mTitleBackIv.onClick {
            mOnBackListener?.invoke()
            (context as Activity).finish()
        }
    }

    /**
     * Holds one listener, so each call replaces the previous one.
     */
    fun onBackListener(listener: (() -> Unit)){
        mOnBackListener = listener
    }

    fun setTitle(text: String){
        mTitleTextTv.text = text
    }
}
