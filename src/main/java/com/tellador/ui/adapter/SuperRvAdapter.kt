/*
 * Adapts a caller-supplied mutable list to RecyclerView. onCreateViewHolder asks the subclass's
 * getItemLayoutID for either a layout id to inflate or a ready View. onBindViewHolder passes the
 * bean at that position to onBindDataToView. add, addAll, remove and clear change mBeans itself,
 * the same list object passed to the constructor, and then call notifyDataSetChanged.
 * SuperRvViewHolder caches child views by id and offers null-tolerant setters. showAnim attaches a
 * default layout animation to a RecyclerView.
 */
package com.tellador.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.tellador.base.utils.GlideUtil
import com.tellador.ui.R

/**
 * 使用注意：
 *
 *
 * 1 加载数据
 * addAll 加载数据需要指定数据是否刷新，刷新则清空mBeans原有数据
 *
 * 2 showAnim 显示列表动画
 *
 * onBindDataToView 对应数据Item View填充更新
 */
abstract class SuperRvAdapter<T>(private val mContext: Context, private val mBeans: MutableList<T>) :
    RecyclerView.Adapter<SuperRvAdapter<T>.SuperRvViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperRvViewHolder {
        val inflater = LayoutInflater.from(mContext)
        // getItemLayoutID may be called up to three times here, so it must return the same kind of
        // value each time. An Int is inflated as a layout, a View is used as it is, and anything
        // else throws.
        val view = if (getItemLayoutID(viewType) is Int) {
            inflater.inflate(getItemLayoutID(viewType) as Int, parent, false)
        } else if (getItemLayoutID(viewType) is View) {
            getItemLayoutID(viewType) as View
        } else {
            throw RuntimeException("传入Item对象类型错误")
        }
        return SuperRvViewHolder(view)
    }

    override fun onBindViewHolder(holder: SuperRvViewHolder, position: Int) {
        onBindDataToView(holder, mBeans[position], position)
    }

    protected abstract fun onBindDataToView(holder: SuperRvViewHolder, bean: T, position: Int)

    override fun getItemCount(): Int {
        return mBeans.size
    }

    /**
     * Every mutator redraws the whole list through notifyDataSetChanged rather than notifying
     * single item changes.
     */
    fun add(bean: T) {
        mBeans.add(bean)
        notifyDataSetChanged()
    }

    /**
     * With isRefresh true the beans replace the old contents. With false they are appended, e.g.
     * 10 items plus 5 gives 15.
     */
    fun addAll(beans: List<T>, isRefresh: Boolean = false) {
        if (isRefresh) {
            mBeans.clear()
        }
        mBeans.addAll(beans)
        notifyDataSetChanged()
    }

    /**
     * Removes only the first element equal to bean. If none is found, the list is unchanged but
     * the adapter still notifies.
     */
    fun remove(bean: T) {
        mBeans.remove(bean)
        notifyDataSetChanged()
    }

    fun clear() {
        mBeans.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns mBeans itself, not a copy, so it reflects later changes.
     */
    val beans: List<T>
        get() = mBeans

    abstract fun getItemLayoutID(viewType: Int): Any

    /**
     * This is an inner class, so each holder belongs to one adapter instance.
     */
    inner class SuperRvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mViews: SparseArray<View> = SparseArray()

        /**
         * Found views are cached by id. An id not in the item layout returns null, and the lookup
         * runs again on the next call.
         */
        fun <T : View?> getView(viewId: Int): T? {
            var view = mViews[viewId]
            if (view == null) {
                view = itemView.findViewById(viewId)
                mViews.put(viewId, view)
            }
            return view as T?
        }

        /**
         * A missing view is skipped, but a view that is not a TextView throws ClassCastException.
         */
        fun setText(viewId: Int, text: String) {
            (getView<View>(viewId) as TextView?)?.text = text
        }

        fun setImage(viewId: Int, resId: Int) {
            (getView<View>(viewId) as ImageView?)?.setImageResource(resId)
        }

        fun setImage(viewId: Int, bitmap: Bitmap) {
            (getView<View>(viewId) as ImageView?)?.setImageBitmap(bitmap)
        }

        /**
         * Loading from the url is delegated to GlideUtil.setImage.
         */
        fun setImage(viewId: Int, url: String) {
            (getView<View>(viewId) as ImageView?)?.let { GlideUtil.setImage(it, url) }
        }

    }

    companion object {
        /**
         * 如果recyclerView 本身配有LayoutAnimation 则无需执行此函数
         */
        fun showAnim(recyclerView: RecyclerView) {
            // An animation already set on the RecyclerView is kept, and rv_layout_fall_down_anim
            // is loaded only when none exists.
            if (recyclerView.layoutAnimation == null) {
                recyclerView.layoutAnimation =
                    AnimationUtils.loadLayoutAnimation(recyclerView.context, R.anim.rv_layout_fall_down_anim)
            }
            // The animation runs on the RecyclerView's next layout pass.
            recyclerView.scheduleLayoutAnimation()
        }
    }

    private var mAnimateItems = true
    private var mLastAnimatedPosition = -1
}
