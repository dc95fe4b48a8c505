/*
 * Title bar view with a back icon, a title, a subtitle and an optional top-right menu icon, set up
 * from XML attributes when it is built. The constructor copies the attributes into fields, and
 * initView inflates the layout, fills a Holder and wires the clicks. The popup menu is configured
 * afterwards through chained setters: setMenuItem and setOnMenuItemClickListener store values, and
 * setMenu builds a TopRightMenu from the stored items. Tapping the menu icon rotates it and shows
 * that popup anchored to it.
 */
package com.tellador.shaomanproxy.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.design.widget.AppBarLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.ui.topRightMenu.MenuItem
import com.tellador.shaomanproxy.ui.topRightMenu.TopRightMenu
import org.jetbrains.anko.onClick

class SubTitleBar(context: Context, attrs: AttributeSet) : AppBarLayout(context, attrs) {
    private var titleValue: String? = ""
    private var subValue: String? = ""
    private var menuItems: List<MenuItem> = ArrayList<MenuItem>()
    private var listener: OnMenuItemClickListener? = null
    private var menuVisibility = true
    private var backVisibility = true
    private var subVisibility = true
    /**
     * Horizontal offset of the popup relative to the menu icon; setMenu replaces it, with the same
     * default of -215.
     */
    private var mXoff = -215

    /**
     * Stays null until setMenu runs, and the menu-icon click dereferences it with !!, so setMenu
     * must be called before the icon can be tapped.
     */
    private var mTopRightMenu: TopRightMenu? = null
    private lateinit var holder: Holder

    private lateinit var view: View

    interface OnMenuItemClickListener {
        fun onClick(position: Int)
    }

    inner class Holder {
        lateinit var titleText: TextView
        lateinit var titleBack: ImageView
        lateinit var titleSub: TextView
        lateinit var titleMenu: ImageView
    }

    init {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SubTitleBar)
        // Index 4 holds the title, 2 the subtitle, and 1, 0 and 3 the menu, back and subtitle
        // flags, each true when absent.
        titleValue = typedArray.getString(4)
        subValue = typedArray.getString(2)
        menuVisibility = typedArray.getBoolean(1, true)
        backVisibility = typedArray.getBoolean(0, true)
        subVisibility = typedArray.getBoolean(3, true)

        initView()
        typedArray.recycle()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        view = inflater.inflate(R.layout.ui_sub_title_bar, null)
        addView(view, params)
        holder = Holder()
        holder.titleBack = findViewById(R.id.sub_title_back_iv) as ImageView
        holder.titleText = findViewById(R.id.sub_title_text_tv) as TextView
        holder.titleSub = findViewById(R.id.sub_title_sub_tv) as TextView
        holder.titleMenu = findViewById(R.id.sub_title_menu_iv) as ImageView
        holder.titleText.setText(titleValue)
        holder.titleSub.setText(subValue)
        if (backVisibility) {
            holder.titleBack.visibility = View.VISIBLE
        } else {
            holder.titleBack.visibility = View.GONE
        }
        holder.titleBack.onClick { (context as Activity).finish() }
        if (subVisibility) {
            holder.titleSub.visibility = View.VISIBLE
        } else {
            holder.titleSub.visibility = View.GONE
        }
        if (menuVisibility) {
            holder.titleMenu.visibility = View.VISIBLE
            // fillAfter keeps the icon in its rotated pose after roate_90 ends; the lambda given
            // to TopRightMenu in setMenu plays unroate_90 to turn it back.
            holder.titleMenu.onClick {
                val animation = AnimationUtils.loadAnimation(context, R.anim.roate_90)
                animation.fillAfter = true
                holder.titleMenu.startAnimation(animation)
                mTopRightMenu!!.showAsDropDown(holder.titleMenu, mXoff, 0)  //设置弹出效果
            }
        } else {
            holder.titleMenu.visibility = View.GONE
        }
    }

    /**
     * The listener is read when an item is tapped, not when setMenu runs, so it may be set before
     * or after setMenu but must be set before any tap.
     */
    fun setOnMenuItemClickListener(listener: OnMenuItemClickListener): SubTitleBar {
        this.listener = listener
        return this
    }

    /**
     * Call this before setMenu: the list is handed to the popup only inside setMenu, so a later
     * call changes this field but not the popup.
     */
    fun setMenuItem(menuItems: List<MenuItem>): SubTitleBar {
        this.menuItems = menuItems
        return this
    }

    /**
     * Calling this again builds a new popup from the current items and offset, replacing the
     * previous one.
     */
    fun setMenu(activity: Activity, mXoff: Int = -215): SubTitleBar {
        this.mXoff = mXoff
        mTopRightMenu = TopRightMenu(activity, {
            val animation = AnimationUtils.loadAnimation(context, R.anim.unroate_90)
            animation.fillAfter = true
            holder.titleMenu.startAnimation(animation)
        })

        //添加菜单项
        mTopRightMenu!!.setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener { listener!!.onClick(it) }
                .setIconSize(40, 40)

        return this
    }

    /**
     * Only the text changes: a subtitle hidden by its attribute stays hidden.
     */
    fun setSubTitle(text: String) {
        holder.titleSub.text = text
    }

    fun setTitle(text: String) {
        holder.titleText.text = text
    }
}
