/*
 * Builds a filter bar: a horizontal row of tabs above a container holding a dimming mask and a
 * frame of drop-down panels. The two-argument constructor builds the bar and container, and init
 * then adds three tab-and-panel pairs in the same order, so tab i always opens panel i. A tap on a
 * tab opens its panel or closes it if it is already open. Choosing an option in a panel updates
 * mValueMap, closes the menu and passes the whole map to the listener set through onChecked.
 */
package com.tellador.ui.component.optionMenu

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.tellador.base.common.Res
import com.tellador.base.utils.AnimUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import org.jetbrains.anko.onClick

class SelectOptionMenuView:LinearLayout,IOptionView<Map<String,Any>>{

    constructor(context: Context):super(context)

    /**
     * Builds only the empty tab row and the container. init must run afterwards before any tab,
     * panel or mask exists.
     */
    constructor(context: Context,attrs: AttributeSet):super(context,attrs){
        this.orientation = VERTICAL
        //tab
        mTabMenuView = LinearLayout(context)
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        mTabMenuView.orientation = LinearLayout.HORIZONTAL
        // In Kotlin, property initializers run before a secondary constructor's body, so
        // mMenuBackgroundColor and the colour fields below already hold their values here.
        mTabMenuView.setBackgroundColor(mMenuBackgroundColor)
        mTabMenuView.layoutParams = params
        addView(mTabMenuView)
        //container
        mContainerView = FrameLayout(context)
        mContainerView.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.MATCH_PARENT)
        addView(mContainerView)
    }

    /** 关闭菜单*/
    fun closeMenu(){
        // mCurrentTabPosition is -1 while closed, so a second call does nothing. Individual panels
        // keep their visibility, and only the outer frame is hidden.
        if(mCurrentTabPosition != -1){
            val tabView = (mTabMenuView.getChildAt(mCurrentTabPosition) as LinearLayout).getChildAt(0) as TextView
            tabView.setTextColor(mTextUnselectedColor)
            tabView.setCompoundDrawablesWithIntrinsicBounds(null,null,
                ContextCompat.getDrawable(context,mMenuUnselectedIcon),null)
            AnimUtil.hideAnimFromTop(mPopupMenuViews)
            mMaskView.visibility = View.GONE
            mCurrentTabPosition = -1
        }
    }

    /**
     * Returns mValueMap itself, so after any selection it holds the current choices rather than
     * only the starting values.
     */
    val defaultOptions:Map<String,Any> get() = mValueMap

    /**
     * Call once after construction. The mask goes into mContainerView before the panel frame, so
     * the panels are drawn on top of the mask and only the area around them is dimmed and
     * clickable.
     */
    fun init(viewType: Int){
        this.mViewType = viewType
        // A fresh map; each panel initializer below writes its own starting entry, if it has one.
        mValueMap = mutableMapOf()
        initMaskView()
        initPopupViews()
    }

    fun isOpen():Boolean = mCurrentTabPosition != -1

    private var mListener:((valueMap:Map<String,Any>)->Unit)? = null

    private var mViewType:Int = 0

    private fun initPopupViews(){
        mPopupMenuViews = FrameLayout(context)
        mPopupMenuViews.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.MATCH_PARENT)
        mPopupMenuViews.visibility = View.GONE
        // The call order fixes both the tab order and the panel index: city is 0, sort is 1,
        // filter is 2.
        initCityPickerView()
        initSortView()
        initSelectView()
        mContainerView.addView(mPopupMenuViews)
    }


    /** 城市选择*/
    private fun initCityPickerView(){
        addTab("城市选择")
        val locatedCity = Res.locatedCity
        // Without a located city, the city entry starts as an empty string.
        mValueMap[KEY_CITY] = locatedCity?.code ?: ""
        // The index of the tab addTab just appended. The panel added next lands at the same index
        // in mPopupMenuViews.
        val tabPos = mTabMenuView.childCount - 1
        mPopupMenuViews.addView(OptionCityPickerView(context).apply {
            mOnChecked {
                setTabText(tabPos,it.name)
                mValueMap[KEY_CITY] = it.code
            }
        })
    }


    /** 排序*/
    private fun initSortView(){
        addTab("智能排序")
        // 0 matches the index of the first sort label, which is also the tab's starting text.
        mValueMap[KEY_SORT_BY] = 0
        val tabPos = mTabMenuView.childCount - 1
        val sortData = mutableListOf("智能排序","业绩优先","好评优先","人气最高")

        mPopupMenuViews.addView(OptionSortView(context).apply {
            setData(sortData)
            mOnChecked {
                setTabText(tabPos,it)
                // Stores the position of the chosen label. For example, "好评优先" gives 2.
                mValueMap[KEY_SORT_BY] = sortData.indexOf(it)
            }
        })
    }


    /** 筛选*/
    private fun initSelectView(){
        addTab("筛选")
        mPopupMenuViews.addView(OptionSelectView(context,mViewType).apply {
            mOnChecked {
                // Merges the filter panel's map into the shared map, overwriting any keys it
                // repeats. No filter keys exist until the first selection.
                mValueMap.putAll(it)
            }
        })
    }

    private fun initMaskView(){
        mMaskView = View(context)
        mMaskView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.MATCH_PARENT)
        mMaskView.setBackgroundColor(mMaskColor)
        mMaskView.visibility = View.GONE
        mMaskView.onClick {
            // The mask is visible only while a tab is open, so mCurrentTabPosition is a valid
            // index here.
            val tabView = (mTabMenuView.getChildAt(mCurrentTabPosition) as LinearLayout).getChildAt(0) as TextView
            tabView.setTextColor(mTextUnselectedColor)
            closeMenu()
        }
        mContainerView.addView(mMaskView)
    }

    private fun addTab(tabText: String){
        val tabView = TextView(context)
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        tabView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        tabView.setTextColor(mTextUnselectedColor)
        tabView.setCompoundDrawablesWithIntrinsicBounds(null,null,
            ContextCompat.getDrawable(context,mMenuUnselectedIcon),null)
        tabView.compoundDrawablePadding = ScreenUtil.dp2px(8)
        tabView.text = tabText

        val tab = LinearLayout(context)
        // Zero width with weight 1 makes all tabs share the row equally, so three tabs get a third
        // each.
        tab.layoutParams = LinearLayout.LayoutParams(0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1f)
        tab.setPadding(0,ScreenUtil.dp2px(12),0, ScreenUtil.dp2px(12))
        tab.gravity = Gravity.CENTER
        tab.addView(tabView)
        tab.onClick {
            // Passes the wrapper layout, which switchMenu compares against the row's children.
            switchMenu(tab)
        }
        mTabMenuView.addView(tab)
    }

    /**
     * Walks every tab. The target either closes, if it is already open, or becomes selected with
     * its panel shown, while every other tab is reset and its panel hidden. For example, tapping
     * tab 1 while tab 0 is open hides panel 0, shows panel 1, leaves the mask on and sets the
     * position to 1.
     */
    private fun switchMenu(target: View){
        for(i in 0 until  mTabMenuView.childCount){
            val targetTabTextView =  (mTabMenuView.getChildAt(i) as LinearLayout).getChildAt(0) as TextView
            if(target == mTabMenuView.getChildAt(i)){
                if(mCurrentTabPosition == i){
                    closeMenu()
                }
                else{
                    AnimUtil.showAnimFromTop(mPopupMenuViews)
                    val targetPopupMenu = mPopupMenuViews.getChildAt(i)
                    targetPopupMenu.visibility = View.VISIBLE
                    // The mask is switched on only when moving from the closed state. When
                    // switching between tabs, it is already visible.
                    if(mCurrentTabPosition == -1)
                        mMaskView.visibility = View.VISIBLE
                    mCurrentTabPosition = i
                    targetTabTextView.setTextColor(mTextSelectedColor)
                    targetTabTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,
                        ContextCompat.getDrawable(context,mMenuSelectedIcon),null)
                }
            }
            else{
                targetTabTextView.setTextColor(mTextUnselectedColor)
                targetTabTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,
                    ContextCompat.getDrawable(context,mMenuUnselectedIcon),null)
                val targetPopupMenu = mPopupMenuViews.getChildAt(i)
                targetPopupMenu.visibility = View.GONE
            }
        }
    }

    private fun setTabText(tabIndex: Int,text: String){
        // Treats -1 as no tab and leaves the text unchanged.
        if(tabIndex != -1){
            val targetTabTextView = (mTabMenuView.getChildAt(tabIndex) as LinearLayout).getChildAt(0) as TextView
            targetTabTextView.text = text
        }
    }


    /**
     * Wraps a panel's callback in a fixed order: apply the panel's own update, close the menu,
     * then notify the outer listener, so the listener sees the updated map with the menu already
     * closed.
     */
    private fun <T> IOptionView<T>.mOnChecked(listener:(option:T)->Unit){
        this.onChecked {
            listener(it)
            closeMenu()
            // Hands over the mutable map itself, typed as a read-only Map.
            mListener?.invoke(mValueMap)
        }
    }

    override fun onChecked(listener: (option: Map<String, Any>) -> Unit) {
        // Only one outer listener is kept, and a later call replaces the earlier one.
        mListener = listener
    }

    /**
     * -1 means closed; otherwise, the index of the open tab and of its panel.
     */
    private var mCurrentTabPosition = -1

    /** 当前tab标题选中颜色*/
    private var mTextSelectedColor = ContextCompat.getColor(context, R.color.skyblue)
    /** 当前tab标题未选中颜色*/
    private var mTextUnselectedColor = ContextCompat.getColor(context, R.color.dark_text)
    /** 遮罩颜色*/
    private var mMaskColor = Color.parseColor("#50000000")
    /** 菜单点击时的icon*/
    private var mMenuSelectedIcon = R.mipmap.select_option_menu_checked_icon
    /** 菜单默认icon*/
    private var mMenuUnselectedIcon = R.mipmap.select_option_menu_unchecked_icon
    /** 菜单背景色*/
    private val mMenuBackgroundColor = ContextCompat.getColor(context,R.color.white)


    /**
     * Each child of the row is a wrapper LinearLayout whose child 0 is the tab's TextView.
     * closeMenu, switchMenu, setTabText and the mask handler all rely on this path.
     */
    private lateinit var mTabMenuView:LinearLayout
    private lateinit var mPopupMenuViews:FrameLayout
    private lateinit var mContainerView:FrameLayout


    private lateinit var mMaskView:View

    /**
     * Created in init, so defaultOptions and selections before init would fail on an uninitialized
     * lateinit.
     */
    private lateinit var mValueMap:MutableMap<String,Any>

    companion object{
        const val KEY_SORT_BY = "sortBy"
        const val KEY_RANK = "rank"
        // String keys for entries in mValueMap. Only the city and sort keys are written directly
        // in this class.
        const val KEY_CERT_SCORE_MIN = "certScoreMin"
        const val KEY_ACHIEVEMENT_MIN = "achievementMin"
        const val KEY_COMMENT_MIN = "commentMin"
        const val KEY_CITY = "city"
        const val KEY_REAL_CERTED = "realCerted"
        const val KEY_BUSINESS_CERTED = "businessCerted"
        const val KEY_ONLINE_ABLE = "onlineAble"
        const val KEY_ORDER_COUNT_MIN = "orderCountMin"

        const val KEY_VIP = "vip"
        const val KEY_SUPER_VIP = "superVip"

        const val VIEW_TYPE_AGENT_SHOW = 1
        const val VIEW_TYPE_AGENT_ORDER = 2
    }
}
