/*
 * Banner for the agent main screen that binds each order to a recycled item view and reports item
 * clicks to one listener. An order with id -1 becomes an invisible spacer with a fixed width. The
 * view's own layout params are saved in a weak map while it is a spacer and restored when it shows
 * a real order again.
 */
package com.tellador.shaomanproxy.agentMain

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.tellador.base.entity.AgentMainOrder
import com.tellador.base.entity.Order
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import com.tellador.ui.component.TopBannerView
import kotlinx.android.synthetic.main.agent_main_top_banner_view.view.*
import org.jetbrains.anko.onClick
import java.util.WeakHashMap

class AgentMainTopBannerView : TopBannerView<AgentMainOrder> {

    private var mListener: ((AgentMainOrder) -> Unit)? = null
    /**
     * Holds each spacer view's own layout params until it is bound to a real order again; weak
     * keys let dropped views be collected.
     */
    private val mOriginalParams = WeakHashMap<View, ViewGroup.LayoutParams>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Only this constructor sets the top height: the second value from getScreenSize minus
        // 60dp.
        setTopHeight(ScreenUtil.getScreenSize(context)[1].toInt() - ScreenUtil.dp2px(60))
    }

    override fun getItemLayoutId(): Int {
        return R.layout.agent_main_top_banner_view
    }

    override fun onBindDataToView(itemView: View, bean: AgentMainOrder, position: Int) {
        // Every order gets text and a click handler; the item with id -1 is an invisible spacer.
        if (bean.id != -1L) {
            itemView.visibility = View.VISIBLE
            // Restores the params saved while this recycled view was a spacer.
            mOriginalParams.remove(itemView)?.let { itemView.layoutParams = it }
            itemView.agent_main_top_item_category_tv.text = bean.category
            itemView.agent_main_top_item_status_tv.text = Order.getOrderStatusText(bean.status)
            // Setting the handler again on each bind makes a recycled view report the order it now
            // shows.
            itemView.onClick {
                mListener?.invoke(bean)
            }
        } else {
            itemView.visibility = View.INVISIBLE
            // Params are saved only when none are stored yet, so a second spacer binding cannot
            // save the spacer params in place of the real ones.
            itemView.layoutParams?.let { if (!mOriginalParams.containsKey(itemView)) mOriginalParams[itemView] = it }
            // Spacer width is the first screen-size value minus 120dp, with wrap-content height.
            itemView.layoutParams = ViewGroup.LayoutParams(ScreenUtil.getScreenSize(context)[0].toInt() - ScreenUtil.dp2px(120), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun onBannerItemClick(listener: (AgentMainOrder) -> Unit) {
        mListener = listener
    }
}
