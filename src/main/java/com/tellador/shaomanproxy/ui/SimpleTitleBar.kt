/*
 * Title bar view that inflates a layout holding a back icon and a title text, and fills them from
 * XML attributes when it is built. The constructor copies the attributes into fields, then
 * initView builds the child views into a Holder, sets their text and visibility, and wires the
 * back click. setTitle later replaces only the title text.
 */
package com.tellador.shaomanproxy.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.design.widget.AppBarLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellador.shaomanproxy.R
import org.jetbrains.anko.onClick

class SimpleTitleBar(context: Context, attrs: AttributeSet) : AppBarLayout(context, attrs) {
    private var titleValue: String? = ""
    private var backVisibility = true

    private lateinit var holder: Holder
    private lateinit var view: View

    inner class Holder {
        lateinit var titleText: TextView
        lateinit var titleBack: ImageView
    }

    init {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleTitleBar)
        // Index 1 holds the title text and index 0 the back-icon flag, which is true when the
        // attribute is absent.
        titleValue = typedArray.getString(1)
        backVisibility = typedArray.getBoolean(0, true)

        // initView reads only the fields copied out above, so recycling the typed array afterwards
        // does not affect it.
        initView()
        typedArray.recycle()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        // With a null root, the inflated view gets its size from the params passed to addView:
        // full width and content height.
        view = inflater.inflate(R.layout.ui_simple_title_bar, null)
        addView(view, params)
        holder = Holder()
        holder.titleBack = findViewById(R.id.simple_title_back_iv) as ImageView
        holder.titleText = findViewById(R.id.simple_title_text_tv) as TextView
        holder.titleText.setText(titleValue)
        if (backVisibility) {
            holder.titleBack.visibility = View.VISIBLE
        } else {
            holder.titleBack.visibility = View.GONE
        }

        // The view's context is cast to Activity, so this bar must be inflated with an Activity
        // context for the back tap to work.
        holder.titleBack.onClick { (context as Activity).finish() }
    }

    fun setTitle(text: String) {
        holder.titleText.text = text
    }
}
