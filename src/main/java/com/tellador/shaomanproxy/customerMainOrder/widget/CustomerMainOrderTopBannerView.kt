package com.tellador.shaomanproxy.customerMainOrder.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tellador.base.entity.Quote
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import com.tellador.ui.component.TopBannerView
import com.tellador.ui.widget.CircleImageView
import org.jetbrains.anko.onClick
import java.util.WeakHashMap

class CustomerMainOrderTopBannerView : TopBannerView<Quote> {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setTopHeight(ScreenUtil.dp2px(30))
    }

    override fun getItemLayoutId(): Int = R.layout.customer_main_order_quote_top_item


    @SuppressLint("SetTextI18n")
    override fun onBindDataToView(itemView: View, bean: Quote, position: Int) {
        if (bean.id == -1L) {
            itemView.layoutParams?.let { if (!mOriginalParams.containsKey(itemView)) mOriginalParams[itemView] = it }
            itemView.visibility = INVISIBLE
            itemView.layoutParams =
                ViewGroup.LayoutParams(
                    ScreenUtil.getScreenSize(context)[0].toInt() - ScreenUtil.dp2px(
                        120
                    ), ViewGroup.LayoutParams.WRAP_CONTENT
                )
            return
        }
        itemView.visibility = VISIBLE
        mOriginalParams.remove(itemView)?.let { itemView.layoutParams = it }
        itemView.findViewById<TextView>(R.id.customer_main_order_top_item_nickname_tv).text =
            bean.agentUserNickname
        itemView.findViewById<TextView>(R.id.customer_main_order_top_item_price_tv).text =
            "￥${bean.price}"
        if (bean.readStatus) {
            itemView.findViewById<CircleImageView>(R.id.customer_main_order_top_item_badge_iv).visibility =
                INVISIBLE
        } else {
            itemView.findViewById<CircleImageView>(R.id.customer_main_order_top_item_badge_iv).visibility =
                VISIBLE
        }
        itemView.onClick {
            if (bean.id != checkedId) {
                checkedId = bean.id
                if (!bean.readStatus) {
                    bean.readStatus = true
                    mRecyclerView.adapter?.notifyDataSetChanged()
                    mListener?.invoke(bean, true)
                } else {
                    mListener?.invoke(bean, false)
                }
            }
        }
        itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.pink))
        itemView.findViewById<TextView>(R.id.customer_main_order_top_item_nickname_tv)
            .setTextColor(ContextCompat.getColor(context, R.color.white))
        itemView.findViewById<TextView>(R.id.customer_main_order_top_item_price_tv)
            .setTextColor(ContextCompat.getColor(context, R.color.white))
        itemView.findViewById<TextView>(R.id.customer_main_order_top_item_btn_tv).background =
            GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.skyblue))
                cornerRadius = ScreenUtil.dp2px(1000).toFloat()
            }
    }


    private var checkedId:Long = 0L

    private val mOriginalParams = WeakHashMap<View, ViewGroup.LayoutParams>()

    private var mListener: ((bean: Quote, check: Boolean) -> Unit)? = null

    fun onBannerItemClick(listener: (bean: Quote, check: Boolean) -> Unit) {
        mListener = listener
    }

}
