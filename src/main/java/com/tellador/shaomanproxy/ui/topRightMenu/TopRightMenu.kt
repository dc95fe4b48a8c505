/*
 * Builds a popup list from MenuItem entries. Every change to the items (addMenuList,
 * setMenuItemIcon) rebuilds all rows into a vertical LinearLayout held by a focusable PopupWindow.
 * Each row shows a bullet before its text: a colour resource tints the text, and any other
 * drawable is shown left of it. Tapping a row closes the popup, which runs onDismiss, and reports
 * the row's index to the listener.
 */
package com.tellador.shaomanproxy.ui.topRightMenu

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A drop-down menu of text entries, each with a mark in the item's colour, or its drawable as icon;
 * a tap reports its position.
 */
class TopRightMenu(private val context: Context, onDismiss: () -> Unit) {
    interface OnMenuItemClickListener {
        fun onMenuItemClick(position: Int)
    }

    private val items = ArrayList<MenuItem>()
    private val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val popup = PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    private var listener: OnMenuItemClickListener? = null
    private var iconSize = 12

    init {
        popup.setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
        popup.setOnDismissListener { onDismiss() }
    }

    fun setAnimationStyle(style: Int): TopRightMenu {
        popup.animationStyle = style
        return this
    }

    /**
     * Appends rather than replaces, so repeated calls add more rows after the existing ones.
     */
    fun addMenuList(list: List<MenuItem>): TopRightMenu {
        items.addAll(list)
        render()
        return this
    }

    fun setOnMenuItemClickListener(l: OnMenuItemClickListener): TopRightMenu {
        listener = l
        return this
    }

    fun setIconSize(width: Int, height: Int): TopRightMenu {
        iconSize = width
        return this
    }

    fun showAsDropDown(v: View, x: Int, y: Int) {
        popup.showAsDropDown(v, x, y, Gravity.END)
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside items; all rows are rebuilt, so the
     * new icon shows at once.
     */
    fun setMenuItemIcon(position: Int, icon: Int) {
        items[position].icon = icon
        render()
    }

    private fun render() {
        root.removeAllViews()
        items.forEachIndexed { i, item ->
            val tv = TextView(context)
            tv.text = "● " + item.text
            tv.setPadding(32, 20, 32, 20)
            val icon = context.resources.getDrawable(item.icon)
            // A colour resource resolves to a ColorDrawable, so it colours the bullet and text
            // instead of becoming an icon.
            if (icon is ColorDrawable) tv.setTextColor(icon.color)
            else tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            tv.setOnClickListener {
                // Closes the popup and then reports i, the index captured when this row was built.
                popup.dismiss()
                listener?.onMenuItemClick(i)
            }
            root.addView(tv)
        }
    }
}
