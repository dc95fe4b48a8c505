/*
 * Builds, in code, a 40dp form row with an icon, a label, a right-aligned value that starts as a
 * gray prompt, and a trailing arrow. Other methods find these children by position, so they depend
 * on the order initView adds them: icon 0, label 1, value 2, arrow 3. When the view is inflated
 * from XML, the type attribute picks a preset icon and label. When it is built in code, type stays
 * 0, and initConditionItem supplies the label and loads the icon through GlideUtil.
 */
package com.tellador.shaomanproxy.customerMainForm.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import org.jetbrains.anko.textColor

class CustomerFormConditionView : RelativeLayout {
    /**
     * 0 matches no preset in the when block, so the icon and label stay empty until
     * initConditionItem sets them.
     */
    private var type= 0
    companion object{
        private const val TYPE_CATEGORY=1
        private const val TYPE_CITY=2
        private const val TYPE_PAY=3
    }
    @SuppressLint("InflateParams")
    private fun initView() {
        // A width of -1 is MATCH_PARENT, so the row fills its parent's width.
        layoutParams = ViewGroup.LayoutParams(-1, ScreenUtil.dp2px(40))
        setPadding(
            ScreenUtil.dp2px(12),
            ScreenUtil.dp2px(8),
            ScreenUtil.dp2px(12),
            ScreenUtil.dp2px(8)
        )
        addView(ImageView(context).apply {
            layoutParams = LayoutParams(
                ScreenUtil.dp2px(22),
                ScreenUtil.dp2px(22)
            ).apply {
                addRule(CENTER_VERTICAL)
            }
        })
        addView(TextView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(CENTER_VERTICAL)
                // The 22dp icon starts at the padded edge, so a 32dp start margin leaves a 10dp
                // gap between the icon and the label.
                marginStart = ScreenUtil.dp2px(32)
            }
            textColor = ContextCompat.getColor(context, R.color.black_text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        })
        addView(TextView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(CENTER_VERTICAL)
                addRule(ALIGN_PARENT_END)
                // The 16dp arrow is also aligned to the parent end, so a 26dp end margin leaves
                // 10dp between the value text and the arrow.
                marginEnd = ScreenUtil.dp2px(26)
            }
            textColor=ContextCompat.getColor(context, R.color.gray_text)
            text="请选择"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        })
        addView(ImageView(context).apply {
            layoutParams = LayoutParams(
                ScreenUtil.dp2px(16),
                ScreenUtil.dp2px(16)
            ).apply {
                addRule(CENTER_VERTICAL)
                addRule(ALIGN_PARENT_END)
            }
            setImageResource(R.mipmap.ic_next_dark)
        })
        // This must run after the addView calls above, because it reaches the children by index.
        when(type){
            TYPE_CATEGORY->{
                (getChildAt(0) as ImageView).setImageResource(R.mipmap.customer_form_condition_category)
                (getChildAt(1) as TextView).text="需求类型"
            }
            TYPE_CITY->{
                (getChildAt(0) as ImageView).setImageResource(R.mipmap.customer_form_condition_city)
                (getChildAt(1) as TextView).text="办理城市"
            }
            TYPE_PAY->{
                (getChildAt(0) as ImageView).setImageResource(R.mipmap.customer_form_condition_pay)
                (getChildAt(1) as TextView).text="支付方式"
            }
        }
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.CustomerFormConditionView)
        // Reads attribute index 0 of the styleable. If the attribute is absent, it returns 0,
        // which picks no preset.
        type = typeArray.getInt(0,0)
        // The TypedArray cannot be used after recycle, so the value is read first.
        typeArray.recycle()
        // initView runs only after type has been set, because it picks the preset from type.
        initView()
    }
    /**
     * Replaces the prompt with the chosen value and turns the text from gray to black.
     */
    fun setConditionValue(value:String){
        (this.getChildAt(2) as TextView).text = value
        (this.getChildAt(2) as TextView).setTextColor(ContextCompat.getColor(context,R.color.black_text))
    }
    fun initConditionItem(icon:String,name:String){
        GlideUtil.setImage(this.getChildAt(0) as ImageView, icon)
        (this.getChildAt(1) as TextView).text = (name)
    }
}
