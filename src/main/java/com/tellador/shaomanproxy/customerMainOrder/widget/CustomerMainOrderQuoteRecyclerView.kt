package com.tellador.shaomanproxy.customerMainOrder.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.TextView
import com.tellador.base.entity.Quote
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import android.support.v7.widget.DividerItemDecoration
import com.tellador.ui.adapter.SuperRvAdapter
import com.tellador.ui.widget.CircleImageView
import org.jetbrains.anko.onClick

/**
 * [Quote]列表
 *
 */
class CustomerMainOrderQuoteRecyclerView: RecyclerView {
    constructor(context: Context):super(context)

    constructor(context: Context,attrs: AttributeSet):super(context,attrs){
        overScrollMode = OVER_SCROLL_NEVER
        background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.lightgray))
            cornerRadius = ScreenUtil.dp2px(10).toFloat()
        }
        setPadding(0,ScreenUtil.dp2px(2),0,ScreenUtil.dp2px(2))
        layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        addItemDecoration(
            DividerItemDecoration(
                context,
                LinearLayoutManager.VERTICAL
            )
        )
        adapter = object :
            SuperRvAdapter<Quote>(context, ArrayList()) {
            override fun getItemLayoutID(viewType: Int): Any =
                R.layout.customer_main_order_quote_item

            @SuppressLint("SetTextI18n")
            override fun onBindDataToView(
                holder: SuperRvViewHolder,
                bean: Quote,
                position: Int
            ) {
                holder.itemView.findViewById<TextView>(R.id.customer_main_order_quote_item_nickname_tv).text = bean.agentUserNickname
                holder.itemView.findViewById<TextView>(R.id.customer_main_order_quote_item_price_tv).text = "￥${bean.price}"
                if (bean.readStatus){
                    holder.itemView.findViewById<CircleImageView>(R.id.customer_main_order_quote_item_badge_iv).visibility = INVISIBLE
                }else{
                    holder.itemView.findViewById<CircleImageView>(R.id.customer_main_order_quote_item_badge_iv).visibility = VISIBLE
                }
                holder.itemView.onClick {
                    if (!bean.readStatus){
                        bean.readStatus=true
                        notifyDataSetChanged()
                        mListener?.invoke(bean,true)
                    }else{
                        mListener?.invoke(bean,false)
                    }
                }
            }
        }
    }

    /**
     * 给列表添加数据
     */
    fun addData(list: List<Quote>){
        (adapter as SuperRvAdapter<Quote>).addAll(list,true)
    }

    private var mListener:((bean:Quote,check:Boolean)->Unit)? = null

    fun onQuoteItemClick(listener:(bean:Quote,check:Boolean)->Unit){
        mListener=listener
    }

}
