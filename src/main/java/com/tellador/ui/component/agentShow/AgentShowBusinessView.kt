/*
 * Builds a white, vertically stacked card that shows a business name, a horizontally scrolling
 * strip of photos, a description and an optional back row. The two-argument constructor creates
 * every child in a fixed order: title row, photo heading and list, info heading and text, then the
 * back row. init then fills the text views and the photo adapter and stores the back listener. A
 * click on the back row calls whatever listener init last stored, passing this view, and tapping a
 * photo opens a full-screen image browser over the adapter's current list.
 */
package com.tellador.ui.component.agentShow

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.maning.imagebrowserlibrary.ImageEngine
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.adapter.SuperRvAdapter

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.onClick
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor

class AgentShowBusinessView : LinearLayout {
    constructor(context: Context): super(context)

    /**
     * init depends on this order. The back row added by initBackView must stay the last child,
     * because init finds it with getChildAt(childCount - 1).
     */
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        backgroundColor = ContextCompat.getColor(context, R.color.white)
        padding = ScreenUtil.dp2px(16)
        orientation = VERTICAL
        initTitleView()
        initPhotoView()
        initInfoView()
        initBackView()
    }

    /**
     * Assigned inside initTitleView, initPhotoView and initInfoView; init reads all three to show
     * its arguments.
     */
    private lateinit var mBusinessNameTv: TextView
    private lateinit var mBusinessPhotoRv: RecyclerView
    private lateinit var mBusinessInfoTv: TextView
    /**
     * Stored by init and invoked from the back row's click handler; it stays null until init
     * receives a non-null listener.
     */
    private var mOnBackClickListener: ((AgentShowBusinessView) -> Unit)? = null

    /**
     * Photos replace the ones shown, so init may run again when the card is rebound.
     */
    fun init(name: String, photo: List<String>, info: String, onBackClickListener: ((AgentShowBusinessView) -> Unit)?) {
        // Each empty argument falls back to fixed content. An empty name or info shows a fixed
        // text, and an empty photo list is swapped for a one-element list holding a default image
        // URL, so the strip always has at least one item.
        mBusinessNameTv.text = if(name.isNotEmpty()) name else "尚未公开企业名称（已认证）"
        (mBusinessPhotoRv.adapter as SuperRvAdapter<String>).addAll(if(photo.isEmpty()) listOf("https://assets.example/businessPhoto/558866.png") else photo, true)
        mBusinessInfoTv.text = if(info.isNotEmpty()) info else "尚未填写公司简介"
        // Without a listener the last child (the back row) is hidden
        if(onBackClickListener == null) {
            // The constructor adds six children: one title row, two each from the photo and info
            // sections, and one back row. So childCount - 1 is index 5, the back row.
            getChildAt(childCount - 1).visibility = GONE
        } else {
            mOnBackClickListener = onBackClickListener
        }
    }
    /**
     * The name text sits inside its own horizontal, vertically centred row, so this method adds a
     * single child to the card.
     */
    private fun initTitleView() {
        mBusinessNameTv = TextView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            textColor = ContextCompat.getColor(context, R.color.black_text)
        }
        addView(LinearLayout(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            orientation = HORIZONTAL
            addView(mBusinessNameTv)
        })
    }

    private fun initPhotoView() {
        val title = TextView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = ScreenUtil.dp2px(16)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            textColor = ContextCompat.getColor(context, R.color.dark_text)
            text = "企业风采"
        }
        addView(title)
        // The list is a fixed 120 dp tall, matching the 120 dp item height, and scrolls
        // horizontally with over-scroll effects turned off.
        mBusinessPhotoRv = RecyclerView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(120)).apply {
                topMargin = ScreenUtil.dp2px(12)
            }
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The adapter starts with an empty list that init fills. Its item builder returns an
            // ImageView built in code rather than a layout resource.
            adapter = object: SuperRvAdapter<String>(context, ArrayList()) {
                override fun getItemLayoutID(viewType: Int): Any {
                    return ImageView(context).apply {
                        layoutParams = RecyclerView.LayoutParams(ScreenUtil.dp2px(180), ScreenUtil.dp2px(120)).apply {
                            marginEnd = ScreenUtil.dp2px(8)
                        }
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }
                // bean is the image URL at this position. It is loaded into the cell's ImageView,
                // and a new click handler is set on every bind.
                override fun onBindDataToView(holder: SuperRvViewHolder,
                    bean: String,
                    position: Int) {
                    val iv = holder.itemView as ImageView
                    GlideUtil.setImage(iv, bean)
                    holder.itemView.onClick {
                        // Opens the browser at the tapped position over the adapter's whole list,
                        // so the user can page through all photos. The image engine loads each
                        // page through the same GlideUtil call as the list cells.
                        MNImageBrowser.with(context)
                            .setCurrentPosition(position)
                            .setImageEngine(object : ImageEngine {
                                override fun loadImage(context: Context, url: String, iv: ImageView, view: View?) {
                                    GlideUtil.setImage(iv, url)
                                }

                            })
                            .setImageList(beans as ArrayList<String>)
                            .show(holder.itemView)
                    }
                }
            }
        }
        addView(mBusinessPhotoRv)
    }

    private fun initInfoView() {
        val title = TextView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = ScreenUtil.dp2px(16)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            textColor = ContextCompat.getColor(context, R.color.dark_text)
            text = "公司简介"
        }
        addView(title)
        mBusinessInfoTv = TextView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = ScreenUtil.dp2px(8)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            textColor = ContextCompat.getColor(context, R.color.dark_text)
        }
        addView(mBusinessInfoTv)
    }

    /**
     * Builds the back row: a bold green label followed by a 40 dp icon, aligned to the end with a
     * 60 dp gap above it.
     */
    private fun initBackView() {
        addView(LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = ScreenUtil.dp2px(60)
                gravity = Gravity.END
            }

            orientation = HORIZONTAL
            gravity = Gravity.BOTTOM

            addView(TextView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                textColor = Color.parseColor("#39B54A")
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // The label embeds UserInfo.agentTitle as it is when the view is built. Later
                // changes to it are not shown until the view is created again.
                text = "回到${UserInfo.agentTitle}展示"
            })

            addView(ImageView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(ScreenUtil.dp2px(40), ScreenUtil.dp2px(40)).apply {
                    marginStart = ScreenUtil.dp2px(8)
                }
                setImageResource(R.mipmap.agent_show_business_back)
            })

            // Clicks anywhere on the row, label or icon, reach this handler. It does nothing until
            // init has stored a listener.
            setOnClickListener {
                mOnBackClickListener?.invoke(this@AgentShowBusinessView)
            }
        })
    }
}
