/*
 * Shows a two-column picker with provinces on the left and the selected province's cities on the
 * right, and reports the chosen City through the listener set by onChecked. A tap on a province
 * row either reports a City at once (for the location and nationwide rows) or rebuilds the city
 * column's adapter through setCityAdapter. A tap on a city row reports that city. The two adapters
 * share mProvinceCheckedPos, mCityCheckedPos and the colour fields, and both build their rows with
 * createItemView. The location lookup runs after the province adapter is set and prepends rows to
 * the province list.
 */
package com.tellador.ui.component.optionMenu

import android.content.Context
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
import com.tellador.base.data.ShopAreaManager
import com.tellador.base.entity.shopArea.City
import com.tellador.base.entity.shopArea.Province
import com.tellador.base.utils.PermissionUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.adapter.SuperRvAdapter
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor

/**
 * Only the single-argument constructor builds the columns; the AttributeSet constructor adds no
 * children.
 */
class OptionCityPickerView : LinearLayout, IOptionView<City> {
    private val mProvinceRv = RecyclerView(context)

    /**
     * Its visibility is switched by province taps: hidden for the location and nationwide rows,
     * shown for a real province.
     */
    internal val mCityRv = RecyclerView(context)

    //选项被选中时的监听器
    internal var mListener: ((City) -> Unit)? = null

    //上次被选中的省份
    internal var mProvinceCheckedPos: Int = 0

    //上次被选中的城市
    internal var mCityCheckedPos: Int = -1

    /**
     * Used by both adapters for the checked row's text; the unchecked rows use
     * mTextUnselectedColor.
     */
    internal var mTextSelectedColor = ContextCompat.getColor(context, R.color.skyblue)

    internal var mTextUnselectedColor = ContextCompat.getColor(context, R.color.dark_text)

    //选项背景色
    private var mMenuViewBackgroundColor = ContextCompat.getColor(context, R.color.white)

    /**
     * initCity runs before initProvince so the city column's layout manager is set before the
     * location callback can call setCityAdapter.
     */
    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL

        // The height is the first element of ScreenUtil.getScreenSize, converted to Int.
        layoutParams =
                ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtil.getScreenSize(context)[0].toInt()
                )
        backgroundColor = mMenuViewBackgroundColor
        setPadding(ScreenUtil.dp2px(16), 0, ScreenUtil.dp2px(16), 0)

        initCity()
        initProvince()

        // Added in this order, so provinces sit in the left column and cities in the right; each
        // column takes weight 1 and gets an equal share of the width.
        addView(mProvinceRv)
        addView(mCityRv)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    //初始化省份信息
    private fun initProvince() {
        mProvinceRv.layoutParams =
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)

        mProvinceRv.overScrollMode = View.OVER_SCROLL_NEVER
        mProvinceRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // A copy, so inserting the location and nationwide entries does not change
        // ShopAreaManager.getProvinceList().
        val mProvinceList = ShopAreaManager.getProvinceList().toMutableList()

        // The adapter holds mProvinceList, so rows that the location callback inserts later appear
        // after notifyDataSetChanged.
        mProvinceRv.adapter = object : SuperRvAdapter<Province>(context, mProvinceList) {
            override fun getItemLayoutID(viewType: Int): Any = createItemView()

            override fun onBindDataToView(
                    holder: SuperRvViewHolder,
                    bean: Province,
                    position: Int
            ) {
                // The casts depend on createItemView's child order: TextView at index 0, ImageView
                // at index 1.
                val itemView = holder.itemView as LinearLayout
                val tv = itemView.getChildAt(0) as TextView
                val iv = itemView.getChildAt(1) as ImageView
                tv.text = bean.name
                // Only the row at mProvinceCheckedPos gets the selected colour and the arrow, so
                // exactly one province is marked at a time.
                if (mProvinceCheckedPos == position) {
                    tv.textColor = mTextSelectedColor
                    iv.visibility = View.VISIBLE
                } else {
                    tv.textColor = mTextUnselectedColor
                    iv.visibility = View.GONE
                }
                // Redrawing all rows after updating mProvinceCheckedPos moves the highlight from
                // the old row to the tapped one.
                itemView.onClick {
                    mProvinceCheckedPos = position
                    notifyDataSetChanged()
                    if (bean.name.startsWith("定位城市：")) {
                        mCityRv.visibility = View.GONE
                        // Drops the five-character prefix added in the location callback, leaving
                        // only the city name.
                        val cityName = bean.name.substring(5)
                        val cityCode = ShopAreaManager.getCityCode(cityName)
                        mListener?.invoke(City(cityCode, cityName))
                    } else if (bean.name == "全国") {
                        mCityRv.visibility = View.GONE
                        // The nationwide row reports a City with code "1" and its own name without
                        // opening a city list.
                        mListener?.invoke(City("1", bean.name))
                    } else {
                        mCityRv.visibility = View.VISIBLE
                        // Positions in the new list don't match the old one, so -1 leaves no city
                        // highlighted.
                        mCityCheckedPos = -1
                        setCityAdapter(bean.name)
                    }
                }
            }

        }

        //定位当前城市
        PermissionUtil.getLocationCity(context) {
            // With a located city the list becomes [location, 全国, provinces...], otherwise [全国,
            // provinces...]; index 0 matches the default mProvinceCheckedPos of 0.
            if (it != null) {
                mProvinceList.add(0, Province("定位城市：" + it.name))
                mProvinceList.add(1, Province("全国"))
            } else {
                mProvinceList.add(0, Province("全国"))
            }
            // Fills the city column for whichever row is now at index 0.
            setCityAdapter(mProvinceList[0].name)
            mProvinceRv.adapter?.notifyDataSetChanged()
        }
    }

    //初始化城市信息
    private fun initCity() {
        mCityRv.layoutParams =
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)

        mCityRv.overScrollMode = View.OVER_SCROLL_NEVER
        mCityRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * 设置城市列表适配器
     * @param provinceName 来源的省份名称
     */
    internal fun setCityAdapter(provinceName: String) {
        // Copies the manager's list into a fresh mutable list that backs the new adapter.
        var cityList = ShopAreaManager.getCityList(provinceName).toMutableList()
        mCityRv.adapter = object : SuperRvAdapter<City>(context, cityList) {
            override fun onBindDataToView(
                    holder: SuperRvViewHolder,
                    bean: City,
                    position: Int
            ) {
                val itemView = holder.itemView as LinearLayout
                val tv = itemView.getChildAt(0) as TextView
                tv.text = bean.name
                // A row is highlighted only when its position equals mCityCheckedPos, so -1 marks
                // none.
                if (mCityCheckedPos == position) {
                    tv.textColor = mTextSelectedColor
                } else {
                    tv.textColor = mTextUnselectedColor
                }
                itemView.onClick {
                    // The listener receives the bound City object itself.
                    mCityCheckedPos = position
                    notifyDataSetChanged()
                    mListener?.invoke(bean)
                }
            }

            override fun getItemLayoutID(viewType: Int): Any = createItemView()
        }
        onClick { }
    }

    /**
     * Each row is a horizontal LinearLayout holding a TextView and then an ImageView; both
     * adapters read the children by index.
     */
    internal fun createItemView(): LinearLayout =
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                )
                backgroundColor = mMenuViewBackgroundColor
                gravity = Gravity.CENTER
                padding = ScreenUtil.dp2px(5)
                addView(TextView(context).apply {
                    layoutParams =
                            ViewGroup.MarginLayoutParams(
                                    RecyclerView.LayoutParams.WRAP_CONTENT,
                                    RecyclerView.LayoutParams.WRAP_CONTENT
                            )
                    padding = ScreenUtil.dp2px(5)
                    setTextColor(mTextUnselectedColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
                })
                addView(ImageView(context).apply {
                    layoutParams =
                            ViewGroup.MarginLayoutParams(
                                    ScreenUtil.dp2px(10),
                                    ScreenUtil.dp2px(10)
                            )
                    imageResource = R.mipmap.select_option_menu_city_picker_next
                    // Hidden by default; only the province binder shows it, on the checked
                    // province.
                    visibility = View.GONE
                })
            }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    override fun onChecked(listener: (City) -> Unit) {
        this.mListener = listener
    }
}
