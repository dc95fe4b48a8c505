/*
 * Row helper for adapters that reuse convertView. getHolder either builds a new holder, which
 * inflates the layout and stores itself as the view's tag, or takes the holder back from a
 * recycled view's tag. Child views are cached by ID, and each setter returns the holder so calls
 * can be chained.
 */
package com.tellador.shaomanproxy.common

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tellador.base.utils.GlideUtil
import org.jetbrains.anko.imageResource

class ViewHolder(private val context: Context, resLayoutId: Int, parent: ViewGroup?) {
    private val views = SparseArray<View>()
    val convertView =LayoutInflater.from(context).inflate(resLayoutId, parent,false)

    companion object{
        // A recycled convertView must have been made by this class, since its tag is cast straight
        // to ViewHolder; resLayoutId is then ignored.
        fun getHolder(context: Context, resLayoutId: Int, convertView: View?, parent: ViewGroup?): ViewHolder {
            return if (convertView == null) {
                ViewHolder(context, resLayoutId, parent)
            } else {
                convertView.tag as ViewHolder
            }
        }
    }

    init {
        // Storing the holder in the tag is what lets getHolder find it again when the view is
        // reused.
        convertView.tag=this
    }

    /**
     * 通过view的id获取对应的控件，如果没有则加入views中
     */
    private fun <T : View> getItemView(viewId: Int): T {
        var view: View? = views.get(viewId)
        if (view == null) {
            view = convertView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view as T
    }

    /**
     * 给TextView设置文字
     */
    fun setTextView(viewId: Int, text: String): ViewHolder {
        getItemView<TextView>(viewId).setText(text)
        return this
    }

    /**
     * 给ImageView设置Res
     */
    fun setImageRes(viewId: Int, drawableId: Int): ViewHolder {
        getItemView<ImageView>(viewId).imageResource = drawableId
        return this
    }

    /**
     * 给ImageView 设置图片，使用Glide来加载网络图片，可自定义静态方法实现
     */
    fun setImageGlide(viewId: Int, url: String): ViewHolder {
        // The view is fetched as View and cast to ImageView before Glide loads url into it.
        GlideUtil.setImage(context, url, getItemView<View>(viewId) as ImageView)
        return this
    }



}
