/*
 * Generic ListView adapter over a fixed list with one item layout. getView obtains a ViewHolder
 * from ViewHolder.getHolder using the layout id and convertView, hands it with the item to the
 * subclass's convert, and returns the holder's convertView.
 */
package com.tellador.shaomanproxy.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

@Suppress("UNCHECKED_CAST")
abstract class SuperAdapter<T> (private val context: Context, private val list: List<T>, private val itemLayoutId:Int) : BaseAdapter() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private fun getViewHolder(convertView: View?, parent: ViewGroup?): ViewHolder {
        return ViewHolder.getHolder(context,itemLayoutId,convertView,parent)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        // The item is cast to Any to fit BaseAdapter's signature, and getView casts it back to T.
        return list[position] as Any
    }

    override fun getItemId(position: Int): Long {
        // The position is used as the id, so ids move when the list's contents shift.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder = getViewHolder(convertView, parent)
        convert(holder, getItem(position) as T)
        return holder.convertView
    }

    /**
     * Subclasses fill the holder's views from the item here.
     */
    abstract fun convert(holder: ViewHolder, item: T)
}
