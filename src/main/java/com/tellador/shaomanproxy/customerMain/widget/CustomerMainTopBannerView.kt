/*
 * Shows customer orders as TopBannerView items, each with a category, status text and a badge
 * count, and passes taps to the listener set by onBannerItemClick. An item whose id is -1 is bound
 * as an invisible, fixed-width spacer. The view's earlier layout params go into a WeakHashMap and
 * are put back when a recycled view is later bound to a real order.
 */
package com.tellador.shaomanproxy.customerMain.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tellador.base.entity.CustomerMainOrder
import com.tellador.base.entity.Order
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import com.tellador.ui.component.TopBannerView
import com.tellador.ui.widget.BadgeNumberView
import org.jetbrains.anko.onClick
import java.util.WeakHashMap

class CustomerMainTopBannerView : TopBannerView<CustomerMainOrder> {
    private var mListener: ((CustomerMainOrder) -> Unit)? = null
    private val mOriginalParams = WeakHashMap<View, ViewGroup.LayoutParams>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
       setTopHeight(ScreenUtil.dp2px(75))
    }

    override fun getItemLayoutId(): Int {
        return R.layout.customer_main_top_item
    }

    override fun onBindDataToView(
        itemView: View,
        bean: CustomerMainOrder,
        position: Int
    ) {
        if (bean.id!=-1L){
            itemView.visibility= View.VISIBLE
            // Restores the params saved when this view last held a spacer; remove takes them out
            // of the map once they are used.
            mOriginalParams.remove(itemView)?.let { itemView.layoutParams = it }
            itemView.findViewById<TextView>(R.id.customer_main_top_item_category_tv).text=bean.category
            itemView.findViewById<TextView>(R.id.customer_main_top_item_status_tv).text=Order.getOrderStatusText(bean.status)
            itemView.findViewById<BadgeNumberView>(R.id.customer_main_top_item_badge_number).setBadgeNumber(bean.badgeNumber)
            // The listener is read at tap time, so one set after binding still applies.
            itemView.onClick {
                mListener?.invoke(bean)
            }
        }else{
            itemView.visibility=View.INVISIBLE
            // Only the first params seen are saved, so later bindings do not replace them with the
            // spacer params set below.
            itemView.layoutParams?.let { if (!mOriginalParams.containsKey(itemView)) mOriginalParams[itemView] = it }
            itemView.layoutParams=
                ViewGroup.LayoutParams(ScreenUtil.getScreenSize(context)[0].toInt() - ScreenUtil.dp2px(120),
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    fun onBannerItemClick(listener: (CustomerMainOrder) -> Unit){
        mListener=listener
    }

    fun minusBadgeNumber(orderId: Long){
        getDataList().find { it.id==orderId }?.let {
            // The count stops at zero, and an unknown id changes nothing; after a decrement the
            // whole adapter is redrawn.
            if (it.badgeNumber >= 1) {
                it.badgeNumber -= 1
                mRecyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }
}
