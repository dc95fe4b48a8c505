/*
 * Binds a list of items to ListView or GridView rows through a subclass's convert(). For each row,
 * getView gets a ViewHolder, reusing the one stored in a recycled row's tag or inflating a new
 * row, then passes it the item and position. ViewHolder caches child views by id in a SparseArray,
 * so repeated lookups in a reused row skip findViewById. Its setters return the holder so calls
 * can be chained.
 */
package com.tellador.ui.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.tellador.base.utils.GlideUtil

import org.jetbrains.anko.imageResource

/**
 * ListView or GridView只需利用SuperAdapter即可对任意UI界面子View操作，和相关设置
 */
abstract class SuperAdapter<T>(private val context: Context, private val list: List<T>, private val itemLayoutId: Int) :
    BaseAdapter() {
    private val layoutInflater: LayoutInflater
    override fun getCount(): Int {
        return list.size
    }

    /**
     * The item is boxed here, and getView casts it back to T without a check.
     */
    override fun getItem(position: Int): Any {
        return list[position] as Any
    }

    /**
     * The position is used as the id, so ids follow positions rather than items when the list
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder = getViewHolder(convertView, parent)
        // Any exception from convert is printed and swallowed. The row is still returned, possibly
        // half filled or still showing a recycled row's old values.
        try {
            convert(viewHolder, getItem(position) as T, position)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return viewHolder.convertView
    }

    abstract fun convert(holder: ViewHolder, item: T, position: Int)
    private fun getViewHolder(convertView: View?, parent: ViewGroup?): ViewHolder {
        return ViewHolder.getHolder(context, itemLayoutId, convertView, parent)
    }

    /**
     * Inflates with attachToRoot false, so the list view attaches the row itself.
     */
    class ViewHolder(context: Context, resLayoutId: Int, parent: ViewGroup?) {
        private val views: SparseArray<View> = SparseArray()
        val convertView: View

        /**
         * The first call for an id runs findViewById and stores the result. Later calls for that
         * id return the stored view.
         */
        private fun <T : View> getItemView(viewId: Int): T {
            var view = views.get(viewId)
            if (view == null) {
                view = convertView.findViewById<View>(viewId)
                views.put(viewId, view)
            }
            return view as T
        }

        /**
         * Returns this so calls chain, e.g. holder.setTextView(titleId, "a").setImageRes(iconId,
         * r).
         */
        fun setTextView(viewId: Int, text: String): ViewHolder {
            val textView = getItemView<TextView>(viewId)
            textView.text = text
            return this
        }

        fun setImageRes(viewId: Int, drawableId: Int): ViewHolder {
            val iv = getItemView<ImageView>(viewId)
            iv.imageResource = drawableId
            return this
        }

        fun setImageGlide(viewId: Int, url: String): ViewHolder {
            GlideUtil.setImage(getItemView<ImageView>(viewId), url)
            return this
        }

        companion object {
            fun getHolder(context: Context, resLayoutId: Int, convertView: View?, parent: ViewGroup?): ViewHolder {
                // A non-null convertView must carry a ViewHolder as its tag, which holds for rows
                // inflated by this class.
                return if (null == convertView) {
                    ViewHolder(context, resLayoutId, parent)
                } else {
                    convertView.tag as ViewHolder
                }
            }
        }

        init {
            convertView = LayoutInflater.from(context).inflate(resLayoutId, parent, false)
            // Storing the holder in the tag lets getHolder recover it when the row is recycled.
            convertView.tag = this
        }
    }

    init {
        layoutInflater = LayoutInflater.from(context)
    }
}
