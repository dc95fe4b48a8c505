/*
 * Builds a filter panel in code: a scrolling column of titled range sliders and tag groups, with a
 * fixed two-button bar underneath, and keeps the chosen filter values in one insertion-ordered
 * map. Each slider and tag group writes into that shared map as soon as its selection changes.
 * "确定" hands the map to the listener stored by onChecked, and "重置" rebuilds the map with defaults
 * and moves each control back to its start. The view type chooses which controls are built: type 1
 * adds a comment-rate slider, the rank group and two extra certification tags.
 */
package com.tellador.ui.component.optionMenu

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.component.optionMenu.rangeSeekBar.OnRangeChangedListener
import com.tellador.ui.component.optionMenu.rangeSeekBar.RangeSeekBar
import com.tellador.ui.widget.flowLayout.FlowLayout
import com.tellador.ui.widget.flowLayout.TagAdapter
import com.tellador.ui.widget.flowLayout.TagFlowLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.margin
import org.jetbrains.anko.onClick
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor

class OptionSelectView : RelativeLayout, IOptionView<Map<String, @JvmSuppressWildcards Any>> {

    /**
     * Holds the titles and controls; reset walks only its direct children to find sliders and tag
     * groups.
     */
    private lateinit var mContainerView: LinearLayout
    private var mViewType = 0
    /**
     * Set by onChecked; stays null until then, so "确定" does nothing before a listener is
     * registered.
     */
    private var mListener: ((Map<String,Any>)->Unit)? = null
    /**
     * Shared target of every control listener. initMap replaces it with a new map, so a map
     * reference the listener kept from an earlier call stops changing after a reset.
     */
    private lateinit var mValueMap: MutableMap<String,Any>
    private lateinit var mBottomMenuView:LinearLayout
    /**选中的文字颜色*/
    internal var mTextSelectedColor = ContextCompat.getColor(context, R.color.skyblue)
    /**未选中的文字颜色*/
    private var mTextUnselectedColor = ContextCompat.getColor(context, R.color.dark_text)

    /**未选中的多选框颜色*/
    internal var mCbUnselectedColor = ContextCompat.getColor(context, R.color.gray_text)

    /**多选框的主体颜色*/
    internal var mCbBackgroundColor = ContextCompat.getColor(context, R.color.lightgray)

    /**菜单的背景颜色*/
    internal var mMenuViewBackgroundColor = ContextCompat.getColor(context, R.color.white)

    /**
     * Only this constructor builds the children and fills the map, and the order below matters.
     */
    constructor(context: Context,viewType:Int) : super(context) {
        layoutParams = ViewGroup.MarginLayoutParams(
            MATCH_PARENT,
            ScreenUtil.getScreenSize(context)[0].toFloat().toInt()
        )
        backgroundColor = mMenuViewBackgroundColor
        //防止点击菜单底下的view
        onClick {  }
        // Must be stored before initMap and initContainerView, because both branch on it.
        mViewType = viewType
        initMap()
        //初始化容器
        initContainerView()
        //把容器放入在滚动视图中
        val nestedScrollView = NestedScrollView(context).apply {
            // Inside apply, layoutParams refers to the scroll view's own params, so the cast below
            // changes its bottom margin.
            layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, MATCH_PARENT)
            // The 40dp bottom margin equals the bottom bar's height, so the last control is not
            // hidden behind the bar.
            overScrollMode = View.OVER_SCROLL_NEVER
            (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                ScreenUtil.dp2px(40)
            addView(mContainerView)
        }
        addView(nestedScrollView)
        // Added after the scroll view, so the bar sits above it at the bottom of this
        // RelativeLayout.
        initBottomMenuView()
        //底部的菜单
        addView(mBottomMenuView)
    }

    /**
     * Builds no children and leaves the lateinit fields unset; onChecked and reset need the other
     * constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    )

    private fun initContainerView(){
        mContainerView = LinearLayout(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                MATCH_PARENT,
                MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
            setPadding(ScreenUtil.dp2px(16), 0, ScreenUtil.dp2px(16), 0)
            addView(createTitleTv("信用值"))
            // Each slider's key must also appear in initMap so that reset restores it. Here the
            // range is 60 to 100, with five tick labels.
            addView(createRangeSeekBar(60.0f,100.0f,arrayOf("60","70","80","90","100"),"certScoreMin"))
            addView(createTitleTv("完成率"))
            addView(createRangeSeekBar(0.0f,100.0f,arrayOf("0","20","40","60","80","100"),"achievementMin"))
            if(mViewType==1) {
                addView(createTitleTv("好评率"))
                addView(createRangeSeekBar(0.0f,100.0f,arrayOf("0","20","40","60","80","100"),"commentMin"))
            }
            // The title depends on the view type, but both types write to the same "orderCountMin"
            // key.
            addView(createTitleTv(if(mViewType==1)"接单数" else "发单数"))
            addView(createRangeSeekBar(0.0f,100.0f,arrayOf("0","20","40","60","80","100+"),"orderCountMin"))
            if(mViewType==1) {
                addView(createTitleTv("${UserInfo.agentTitle}履历"))
                // Tag positions 0 to 2 become rank values 1 to 3 in createSingleCheckView.
                addView(createSingleCheckView(listOf("初出茅庐","${UserInfo.agentTitle}达人","资深${UserInfo.agentTitle}")))
            }
            addView(createTitleTv("平台认证"))
            // The label order fixes the indexes that createMultiCheckView maps to keys. Changing
            // or reordering labels requires changing those indexes too.
            addView(createMultiCheckView(mutableListOf("实名认证","企业认证","平台会员").apply {
                if(mViewType==1)
                    addAll(listOf("接受线上交易","优质${UserInfo.agentTitle}"))
            }))
        }
    }

    private fun initMap() {
        // LinkedHashMap keeps keys in insertion order, so the listener sees the shared keys first
        // and the type-1 keys after them.
        mValueMap = LinkedHashMap()
        mValueMap.apply {
            this["certScoreMin"] = 60
            this["achievementMin"] = 0
            this["orderCountMin"] = 0
            this["realCerted"] = false
            this["businessCerted"] = false
            this["vip"] = false
            // This returns only from the apply lambda, so type 2 gets just the six shared keys.
            if(mViewType==2)return@apply
            this["commentMin"] = 0
            this["rank"] = 0
            this["onlineAble"] = false
            this["superVip"] = false
        }
    }

    private fun initBottomMenuView(){
        mBottomMenuView = LinearLayout(context).apply {
            // Aligned to the parent's bottom, 40dp high to match the scroll view's bottom margin.
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT,ScreenUtil.dp2px(40)).apply {
                addRule(ALIGN_PARENT_BOTTOM)
            }
            orientation = LinearLayout.HORIZONTAL
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, MATCH_PARENT,1.0f)
                gravity = Gravity.CENTER
                backgroundColor = mCbBackgroundColor
                textColor = mTextUnselectedColor
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
                text = "重置"
                onClick {
                    // Resets the map and controls without calling the listener; the new defaults
                    // reach it only on the next "确定".
                    reset()
                }
            })
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, MATCH_PARENT,1.0f)
                gravity = Gravity.CENTER
                backgroundColor = mTextSelectedColor
                textColor = mMenuViewBackgroundColor
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
                text = "确定"
                onClick {
                    // Passes the map itself, not a copy.
                    mListener?.invoke(mValueMap)
                }
            })
        }
    }


    private fun createTitleTv(title:String):TextView{
        return TextView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            )
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
            textColor = mTextUnselectedColor
            text = title
            setPadding(0, ScreenUtil.dp2px(8), 0, 0)
        }
    }

    private fun createRangeSeekBar(minRange:Float,maxRange:Float,tickArray:Array<CharSequence>,posKey:String):RangeSeekBar{
        return RangeSeekBar(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, ScreenUtil.dp2px(60))
            setPadding(ScreenUtil.dp2px(10), 0, ScreenUtil.dp2px(10),0)
            setRange(minRange,maxRange)
            setTickMarkTextArray(tickArray)
            setOnRangeChangedListener(object : OnRangeChangedListener{
                override fun onRangeChanged(
                    view: RangeSeekBar?,
                    leftValue: Float,
                    rightValue: Float,
                    isFromUser: Boolean
                ) {
                    // Only the left thumb is kept, truncated toward zero. For example, 72.8 is
                    // stored as 72 under posKey; rightValue is ignored.
                    mValueMap[posKey] = leftValue.toInt()
                }

                override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

                }

                override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

                }
            })
        }
    }

    private fun createSingleCheckView(textList:List<String>):TagFlowLayout{
        return createTagFlowLayout(true,textList).apply {
            setOnSelectListener(object :TagFlowLayout.OnSelectListener{
                override fun onSelected(selectPosSet: MutableSet<Int>) {
                    // With nothing selected, rank is 0. Otherwise rank is the position plus one:
                    // the second label (position 1) gives rank 2.
                    val pos = if(selectPosSet.isEmpty()){
                        0
                    }else{
                        selectPosSet.first()+1
                    }
                    mValueMap["rank"] = pos
                }

            })
        }
    }

    private fun createMultiCheckView(textList:List<String>):TagFlowLayout{
        return createTagFlowLayout(false,textList).apply {
            setOnSelectListener(object :TagFlowLayout.OnSelectListener{
                override fun onSelected(selectPosSet: MutableSet<Int>) {
                    // Every flag is recomputed from the full selection set, so deselecting a tag
                    // sets its key back to false.
                    mValueMap["realCerted"] = selectPosSet.contains(0)
                    mValueMap["businessCerted"] = selectPosSet.contains(1)
                    mValueMap["vip"] = selectPosSet.contains(2)
                    // Positions 3 and 4 exist only in the type-1 label list, so only type 1 reads
                    // them.
                    if(mViewType==1) {
                        mValueMap["onlineAble"] = selectPosSet.contains(3)
                        mValueMap["superVip"] = selectPosSet.contains(4)
                    }
                }
            })
        }
    }

    private fun createTagFlowLayout(isSingleCheck:Boolean,textList:List<String>):TagFlowLayout{
        return TagFlowLayout(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
            setPadding(0, ScreenUtil.dp2px(5), 0, ScreenUtil.dp2px(10))
            // Single-check groups get 1; multi-check groups get -1.
            setMaxSelectCount(if(isSingleCheck)1 else -1)
            adapter = object : TagAdapter<String>(textList){
                override fun getView(parent: FlowLayout?, position: Int, item: String?): View {
                    return createCheckItemView().apply {
                        this.text = item
                    }
                }

                override fun onSelected(position: Int, view: View?) {
                    // Calls the base handling first, then restyles the tag: the menu background
                    // colour becomes the text colour, on a rounded fill of the selected colour.
                    super.onSelected(position, view)
                    (view as TextView).apply {
                        textColor = mMenuViewBackgroundColor
                        background = GradientDrawable().apply {
                            cornerRadius = ScreenUtil.dp2px(8).toFloat()
                            setColor(mTextSelectedColor)
                        }
                    }
                }

                override fun unSelected(position: Int, view: View?) {
                    // Restores the same look createCheckItemView gives a fresh tag, so unselected
                    // tags match new ones.
                    super.unSelected(position, view)
                    (view as TextView).apply {
                        textColor = mCbUnselectedColor
                        background = GradientDrawable().apply {
                            cornerRadius = ScreenUtil.dp2px(8).toFloat()
                            setColor(mCbBackgroundColor)
                        }
                    }
                }
            }
        }
    }

    /**
     * Its starting colours must match unSelected, or tags would change appearance after the first
     * deselect.
     */
    internal fun createCheckItemView():TextView{
        return TextView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            )
            (layoutParams as ViewGroup.MarginLayoutParams).margin = ScreenUtil.dp2px(5)
            padding = ScreenUtil.dp2px(5)
            textColor = mCbUnselectedColor
            background = GradientDrawable().apply {
                cornerRadius = ScreenUtil.dp2px(8).toFloat()
                setColor(mCbBackgroundColor)
            }
        }
    }

    override fun onChecked(listener: (Map<String, Any>) -> Unit) {
        mListener = listener
        // Calls the listener at once with the current map, so the caller receives the defaults
        // when it registers.
        mListener?.invoke(mValueMap)
    }

    private fun reset(){
        initMap()
        // The range is empty when there are no children. Title TextViews match neither branch and
        // are skipped.
        for(index in 0..(mContainerView.childCount-1)){
            val childView = mContainerView.getChildAt(index)
            if(childView is RangeSeekBar){
                // Moves the left thumb back to the slider's minimum; the map was already refilled
                // with defaults by initMap.
                childView.setValue(childView.minProgress)
            }else if(childView is TagFlowLayout){
                // Clears the tag selection through the adapter; the rank and flag keys were
                // already reset by initMap.
                childView.adapter.reset()
            }
        }
    }
}
