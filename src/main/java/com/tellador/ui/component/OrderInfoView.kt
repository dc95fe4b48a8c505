/*
 * Builds a vertical stack of same-styled text rows for one order: init adds one TextView per field
 * through createTextView, and returns at once if rows already exist, so the view is filled only on
 * its first call. The start-time and end-time rows appear only when their strings are non-empty.
 */
package com.tellador.ui.component

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.tellador.base.entity.Order
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R

class OrderInfoView : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun init(order: Order) {
        // Any existing child means an earlier call already built the rows, so a later call with a
        // different order changes nothing.
        if (childCount != 0) return
        orientation = VERTICAL
        addView(createTextView("订单号：${order.openId}"))
        addView(createTextView("办理城市：${order.city}"))
        // The raw payType is turned into display text by Order.getPayTypeText rather than shown as
        // stored.
        addView(createTextView("支付方式：${Order.getPayTypeText(order.payType)}"))
        addView(createTextView("下单时间：${order.createAt}"))
        if (order.servingAt.isNotEmpty()) {
            addView(createTextView("开始时间：${order.servingAt}"))
        }
        if (order.updateAt.isNotEmpty()) {
            // The label for updateAt is picked by status: 9, 4 and 5 each have their own label,
            // and every other status falls to the generic one in the else branch.
            when (order.status) {
                9 -> addView(createTextView("发起申诉时间：${order.updateAt}"))
                4 -> addView(createTextView("完成时间：${order.updateAt}"))
                5 -> addView(createTextView("取消时间：${order.updateAt}"))
                else -> addView(createTextView("结束时间：${order.updateAt}"))
            }
        }
    }

    private fun createTextView(str: String): TextView {
        return TextView(context).apply {
            // Margin params are used so that bottomMargin can space each row 8 dp, after
            // ScreenUtil.dp2px converts it, from the next one.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { bottomMargin = ScreenUtil.dp2px(8) }
            setTextColor(ContextCompat.getColor(context, R.color.dark_text))
            // The size is given in dip units, so the text does not follow the user's font-scale
            // setting.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            text = str
        }
    }
}
