/*
 * Shows sort options as text rows in a vertical list and colors the chosen one. The first
 * constructor builds everything, including an inline adapter. Each bind compares the row's
 * position with mSortCheckedPos, and a tap moves that index, rebinds all rows and passes the row's
 * text to the callback given to onChecked.
 */
package com.tellador.ui.component.optionMenu

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.adapter.SuperRvAdapter
import org.jetbrains.anko.onClick
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor

class OptionSortView : RecyclerView, IOptionView<String> {


    private var mMenuViewBackgroundColor = ContextCompat.getColor(context, R.color.white)

    private var mTextSelectedColor = ContextCompat.getColor(context, R.color.skyblue)

    private var mTextUnselectedColor = ContextCompat.getColor(context, R.color.dark_text)

    /**
     * Null until onChecked is called, so before that a tap only moves the highlight.
     */
    private var mListener: ((String) -> Unit)? = null

    /**
     * 排序的选中状态
     */
    internal var mSortCheckedPos = 0

    constructor(context: Context) : super(context) {
        setPadding(ScreenUtil.dp2px(16), 0, ScreenUtil.dp2px(16), 0)
        setBackgroundColor(mMenuViewBackgroundColor)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        overScrollMode = View.OVER_SCROLL_NEVER
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = object : SuperRvAdapter<String>(context, mutableListOf<String>()) {
            override fun getItemLayoutID(viewType: Int): Any {
                // Rows are TextViews built in code rather than inflated, and each starts in the
                // unselected color.
                return TextView(context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    textColor = mTextUnselectedColor
                    padding = ScreenUtil.dp2px(10)
                }
            }

            override fun onBindDataToView(holder: SuperRvViewHolder, bean: String, position: Int) {
                val tv: TextView = holder.itemView as TextView
                tv.text = bean
                // Both branches set a color because a recycled row keeps the color it had before.
                if (mSortCheckedPos == position) {
                    tv.textColor = mTextSelectedColor
                } else {
                    tv.textColor = mTextUnselectedColor
                }
                tv.onClick {
                    // With row 0 selected, tapping row 2 sets the index to 2 and redraws every
                    // row. Tapping the row that is already selected skips the redraw but still
                    // reports its text.
                    if (mSortCheckedPos != position) {
                        mSortCheckedPos = position
                        notifyDataSetChanged()
                    }
                    mListener?.invoke(bean)
                }
            }
        }
        // An empty listener still makes the list clickable, so taps on its padding are consumed
        // here.
        onClick { }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setData(list: MutableList<String>) {
        (adapter as SuperRvAdapter<String>).addAll(list)
    }

    override fun onChecked(listener: (t: String) -> Unit) {
        mListener = listener
    }

}
