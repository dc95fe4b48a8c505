/*
 * Generic RecyclerView adapter over a caller-supplied ArrayList. Subclasses pick a layout per view
 * type and fill each row, while the inner holder caches child views by ID and forwards row clicks
 * to one listener. onCreateViewHolder inflates the subclass layout into a SuperRvViewHolder, and
 * onBindViewHolder hands the bean at that position to onBindDataToView. add, addAll and clear
 * change the same list that getItemCount reads, then refresh every row.
 */
package com.tellador.shaomanproxy.common

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tellador.base.utils.GlideUtil
import org.jetbrains.anko.onClick

/**
 * mBeans is the caller's own list, not a copy, so changes made to it from outside are not shown
 * until a notify call is made.
 */
abstract class SuperRvAdapter<T>(private val mContext: Context, private val mBeans: ArrayList<T>,
                                 private val mListener: OnItemClickListener) : RecyclerView.Adapter<SuperRvAdapter<T>.SuperRvViewHolder>() {
    private var mLastAnimatedPosition: Int = -1
    private var mAnimateItems: Boolean = true

    abstract fun getItemLayoutID(viewType: Int): Int

    protected abstract fun onBindDataToView(holder: SuperRvViewHolder, bean: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperRvViewHolder {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // using the parent's layout params.
        val view = LayoutInflater.from(mContext).inflate(getItemLayoutID(viewType), parent, false)
        return SuperRvViewHolder(view)
    }

    override fun onBindViewHolder(holder: SuperRvViewHolder, position: Int) {
        // position indexes straight into mBeans, so it must be below getItemCount.
        onBindDataToView(holder, mBeans[position])
    }

    override fun getItemCount(): Int {
        return mBeans.size
    }

    inner class SuperRvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mViews: SparseArray<View> = SparseArray()

        // 点击条目时，通过 OnItemClickListener 回调被点击的 position
        init {
            itemView.onClick {
                // adapterPosition is read at click time, so it follows moves made since binding;
                // it is RecyclerView.NO_POSITION (-1) when the holder has no current position.
                mListener.onClick(adapterPosition)
            }
        }

        /**
         * Each ID is found once with findViewById and cached in mViews, so a recycled holder skips
         * the tree search on later binds; the cached view is cast to whatever type the caller asks
         * for.
         */
        private fun <T : View> getView(viewId: Int): T {
            var view: View? = mViews.get(viewId)
            if (view == null) {
                view = itemView.findViewById(viewId)
                mViews.put(viewId, view)
            }
            return view as T
        }

        /**
         * @param viewId view的ID
         *
         * @param text   设置的文本字符串
         */
        fun setText(viewId: Int, text: String) {
            val tv = getView<TextView>(viewId)
            tv.text = text
        }

        /**
         * @param viewId view的ID
         *
         * @param resId  设置的资源ID
         */
        fun setImage(viewId: Int, resId: Int) {
            val imageView = getView<ImageView>(viewId)
            imageView.setImageResource(resId)
        }

        /**
         * 加载网络Image，使用Glide，可自定义实现

         * @param viewId view的ID
         *
         * @param url    图片网址
         */
        fun setImage(viewId: Int, url: String) {
            val imageView = getView<ImageView>(viewId)
            // Loading the URL is delegated to GlideUtil, using the adapter's context.
            GlideUtil.setImage(mContext, url, imageView)
        }

    }

    fun add(bean: T) {
        mBeans.add(bean)
        // notifyDataSetChanged redraws all rows, even though only one was appended.
        notifyDataSetChanged()
    }

    fun addAll(beans: List<T>) {
        mBeans.addAll(beans)
        notifyDataSetChanged()
    }

    fun clear() {
        mBeans.clear()
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    private fun runEnterAnimation(view: View, position: Int) {

    }
}
