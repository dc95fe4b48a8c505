/*
 * Drives an order-request form: onCreate builds an Order from the cached location and the given
 * category, and later user actions fill it in. City, category and per-category condition pickers
 * all write into two shared pieces of state: the order itself and the ordered map
 * orderCustomerCondition, whose keys renderHashMap seeds with the placeholder "请选择". submit checks
 * how many placeholders remain, serializes the map with Gson into the order, asks for a pay type
 * through CCTipDialog, and hands the order to the customer order interactor. onCreate must run
 * first, because every lateinit field except cityPicker is set there, and showCityPicker must run
 * before resetCityPicker.
 */
package com.tellador.shaomanproxy.zhaoren.form

import android.annotation.SuppressLint
import android.support.v4.app.FragmentManager
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.google.gson.Gson
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.dialog.CategorySelectDialog
import com.tellador.shaomanproxy.entity.Order
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.order.ICustomerOrderInteractor
import com.tellador.shaomanproxy.main.LocationInteractor
import com.tellador.base.utils.SPUtil
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.LocatedCity

/**
 * The view is nullable so onDestroy can drop it; most entry points return without effect once it
 * is null, while the picker and dialog callbacks dereference it with !!.
 */
class ZhaorenFormPresenter(private var zhaorenFormView: IZhaorenFormView?, val customerOrderInteractor: ICustomerOrderInteractor) : IZhaorenFormPresenter {
    /**
     * Last city chosen or located, kept apart from order.orderCity because changeLocationType(2)
     * overwrites orderCity with "全国" and switching back to type 1 restores it from here.
     */
    private lateinit var selectedCity: String
    /**
     * Province/city/district wheel, created and bound to the view context in onCreate and used
     * only by showGongsiQuyu.
     */
    private lateinit var mPicker: CityPickerView
    /**
     * Reassigned on every showCityPicker call; resetCityPicker reads it, so calling
     * resetCityPicker before the first showCityPicker throws UninitializedPropertyAccessException.
     */
    private lateinit var cityPicker: CityPicker
    /**
     * Condition label to chosen value, with "请选择" meaning not yet answered; the LinkedHashMap
     * keeps insertion order, so the JSON built in submit lists keys in the order renderHashMap
     * inserted them.
     */
    private lateinit var orderCustomerCondition: LinkedHashMap<String, String>
    /**
     * Number of placeholder entries the last matching renderHashMap branch created; submit
     * compares the remaining placeholder count against it.
     */
    private var conditionCount = 0
    /**
     * Built once in onCreate and then mutated in place by the pickers and by submit before it is
     * sent.
     */
    private lateinit var order: Order

    /**
     * If the view is already null nothing is initialized here, and any later method that touches
     * order or orderCustomerCondition fails on the unset lateinit fields.
     */
    override fun onCreate(category: String, assignId: String) {
        if (zhaorenFormView != null) {
            order = Order()
            order.orderAssignId = assignId
            // Falls back to "unknown" when the cached location map has no "city" entry.
            order.orderCity = Res.locationMap["city"] ?: "unknown"
            order.orderCategory = category
            // Starts selectedCity equal to the located city so that changeLocationType(1) has a
            // value to restore.
            selectedCity = order.orderCity
            zhaorenFormView!!.initView(selectedCity)
            mPicker = CityPickerView()
            mPicker.init(zhaorenFormView!!.getViewContext())
            // The view's category label gets an empty string here, while order.orderCategory still
            // holds the category passed in.
            zhaorenFormView!!.setCategory("")
            // Must come after orderCategory is set, because renderHashMap chooses its condition
            // keys from it.
            renderHashMap()
            // Categories in the first branch are tied to a city (type 1); every other category is
            // nationwide (type 2). For example "代办入户" sets orderCity to selectedCity, while "注册商标"
            // sets it to "全国". This is only decided here, not when the category changes later.
            when (order.orderCategory) {
                "无监护证明", "居住证", "工作证", "房产证", "代办入学",  "代办入户",  "代办择校",
                "企业补贴", "代缴社保", "代缴税单", "公司代账", "公司注册", "房产评估", "临时居住证"-> changeLocationType(1)
                else -> changeLocationType(2)
            }
        }
    }

    /**
     * After this the guarded methods become no-ops; callbacks from pickers or dialogs that are
     * already open still dereference the view.
     */
    override fun onDestroy() {
        this.zhaorenFormView = null
    }

    /**
     * 更改location的类型
     * @param type 1表示选择某城市， 2表示全国
     */
    override fun changeLocationType(type: Int) {
        // A type other than 1 or 2 leaves orderCity unchanged but is still passed to the view.
        if (zhaorenFormView != null) {
            when (type) {
                1 -> order.orderCity = selectedCity
                2 -> order.orderCity = "全国"
            }
            // selectedCity is passed even for type 2, so the view keeps the last city available
            // for display.
            zhaorenFormView!!.setLocationType(type, selectedCity)
        }
    }

    /**
     * Builds the picker from the library's shared instance on every call and stores it in
     * cityPicker for resetCityPicker and the locate callback.
     */
    override fun showCityPicker(manager: FragmentManager) {
        cityPicker = CityPicker.getInstance().setFragmentManager(manager).enableAnimation(true).setOnPickListener(object : OnPickListener {
            override fun onPick(position: Int, data: City?) {
                // A null pick is ignored. A real pick updates selectedCity, the view and
                // order.orderCity together, whatever location type is currently set.
                if (data != null) {
                    selectedCity = data.name
                    zhaorenFormView!!.setCity(data.name)
                    order.orderCity = data.name
                }
            }

            // A locate request fetches a fresh location, stores it in Res and under "city" through
            // SPUtil, and then refreshes the picker's located entry from the new map; a failure is
            // only printed.
            override fun onLocate() {
                val locationInteractor = LocationInteractor()
                locationInteractor.getLocation(object : LocationInteractor.OnLocationFinishedListener {
                    override fun onSuccess(locationMap: HashMap<String, String>) {
                        Res.setLocationMap(locationMap)
                        SPUtil.put("city", locationMap["city"])
                        resetCityPicker(locationMap)
                    }

                    override fun onFailed(e: Throwable) {
                        e.printStackTrace()
                    }
                })
            }
        })
        // Seeds the located entry from the cached map before showing, so the picker offers the
        // last known city right away.
        resetCityPicker(Res.locationMap)
        cityPicker.show()
    }

    /**
     * Builds a LocatedCity only when the map has a "cityCode" entry. A map with "city" and
     * "province" but no "cityCode" passes null to the picker.
     */
    fun resetCityPicker(locationMap: Map<String, String?>) {
        var city: LocatedCity? = null
        if (locationMap["cityCode"] != null) {
            city = LocatedCity(locationMap["city"], locationMap["province"], locationMap["cityCode"])
        }
        cityPicker.setLocatedCity(city)
    }

    /**
     * Opens the category dialog with 1 as its second argument; the dismiss callback reads res[0],
     * so it relies on the dialog returning at least one entry.
     */
    override fun showCategoryPicker() {
        CategorySelectDialog(zhaorenFormView!!.getViewContext(), 1, object : CategorySelectDialog.OnSelectorDismissListener {
            override fun onDismiss(res: List<String>) {
                zhaorenFormView!!.setCategory(res[0])
                order.orderCategory = res[0]
                // Rebuilding the map here discards every answer given for the previous category
                // and resets the placeholders for the new one.
                renderHashMap()
                // Marks only the chosen category as checked in the shared Res.categories list and
                // unchecks all others.
                for (category in Res.categories) {
                    category.checked = category.categoryName == res[0]
                }
            }
        })
    }

    /**
     * Always replaces the map with a new empty one. conditionCount changes only in the five listed
     * branches; for any other category the map stays empty and the count keeps its previous value,
     * which submit still accepts because it then finds zero placeholders.
     */
    private fun renderHashMap() {
        orderCustomerCondition = linkedMapOf()
        // In each branch the count equals the number of keys inserted, for example four keys and a
        // count of 4 for "代办入户".
        when (order.orderCategory) {
            "注册商标" -> {
                orderCustomerCondition["申请主体"] = "请选择"
                orderCustomerCondition["代办事项"] = "请选择"
                conditionCount = 2
            }
            "代办入户" -> {
                orderCustomerCondition["年龄"] = "请选择"
                orderCustomerCondition["学历"] = "请选择"
                orderCustomerCondition["社保年限"] = "请选择"
                orderCustomerCondition["职业资格证"] = "请选择"
                conditionCount = 4
            }
            "专利申请" -> {
                orderCustomerCondition["申请类别"] = "请选择"
                orderCustomerCondition["申请方式"] = "请选择"
                orderCustomerCondition["申请主体"] = "请选择"
                conditionCount = 3
            }
            "公司注册" -> {
                orderCustomerCondition["公司类型"] = "请选择"
                orderCustomerCondition["注册地址"] = "请选择"
                orderCustomerCondition["办理区域"] = "请选择"
                conditionCount = 3
            }
            "公司代账" -> {
                orderCustomerCondition["服务期限"] = "请选择"
                orderCustomerCondition["服务形式"] = "请选择"
                orderCustomerCondition["公司性质"] = "请选择"
                orderCustomerCondition["申报方式"] = "请选择"
                conditionCount = 4
            }
        }
    }

    /**
     * Every option picker below follows the same pattern: a fixed list s, a callback that writes
     * s[i] into orderCustomerCondition under one key and mirrors it to the view, and the same
     * title and colour styling.
     */
    override fun showDaizhangShenbao() {
        if (zhaorenFormView != null) {

            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("零申报", "非零申报")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    // Only the first-column index i is used. Assigning the key adds it to the map
                    // even when the current category did not seed it, and because the value is not
                    // "请选择" it does not affect submit's placeholder count.
                    orderCustomerCondition["申报方式"] = s[i]
                    zhaorenFormView!!.setDaizhangShenbao(s[i])
                }
            }).setTitleText("选择申报方式")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            // A single list gives a one-column picker, so i1 and i2 in the callback carry no
            // selection.
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Service-period picker; for example index 1 stores "1季度" under "服务期限".
     */
    override fun showDaizhangQixian() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("1个月", "1季度", "半年", "1年")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["服务期限"] = s[i]
                    zhaorenFormView!!.setDaizhangQixian(s[i])
                }
            }).setTitleText("选择服务期限")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Offers a single option, so any confirmation stores "标准服务".
     */
    override fun showDaizhangFuwu() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("标准服务")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["服务形式"] = s[i]
                    zhaorenFormView!!.setDaizhangFuwu(s[i])
                }
            }).setTitleText("选择服务形式")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Company-nature picker, writing into the "公司性质" key that the "公司代账" branch seeds.
     */
    override fun showDaizhangGongsi() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("一般纳税人", "小规模纳税人")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["公司性质"] = s[i]
                    zhaorenFormView!!.setDaizhangGongsi(s[i])
                }
            }).setTitleText("选择公司性质")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Trademark agency-item picker with six choices, filling the "代办事项" key seeded for "注册商标".
     */
    override fun showShangbiaoDaiban() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("商标注册", "商标复审", "商标异议答辩", "商标变更", "商标续展", "商标许可备案")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["代办事项"] = s[i]
                    zhaorenFormView!!.setShangbiaoDaiban(s[i])
                }
            }).setTitleText("选择代办事项")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Writes the same "申请主体" key as showZhuanliZhuti, because both "注册商标" and "专利申请" seed that
     * key.
     */
    override fun showShangbiaoZizhi() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("个人", "公司")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["申请主体"] = s[i]
                    zhaorenFormView!!.setShangbiaoZizhi(s[i])
                }
            }).setTitleText("选择申请主体")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Filing-method picker for the "申请方式" key seeded for "专利申请".
     */
    override fun showZhuanliFangshi() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("普通申请", "加急申请", "担保申请")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["申请方式"] = s[i]
                    zhaorenFormView!!.setZhuanliFangshi(s[i])
                }
            }).setTitleText("选择申请方式")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Filing-category picker for the "申请类别" key, with four choices.
     */
    override fun showZhuanliLeibie() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("发明专利", "实用新型专利", "外观专利", "国际专利")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["申请类别"] = s[i]
                    zhaorenFormView!!.setZhuanliLeibie(s[i])
                }
            }).setTitleText("选择申请类别")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Same options and key as showShangbiaoZizhi; only the view setter differs.
     */
    override fun showZhuanliZhuti() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("个人", "公司")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["申请主体"] = s[i]
                    zhaorenFormView!!.setZhuanliZhuti(s[i])
                }
            }).setTitleText("选择申请主体")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun showRuhuChusheng() {
        // Age-bracket picker writing the "年龄" key seeded for "代办入户".
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("不超过35岁", "不超过45岁")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["年龄"] = s[i]
                    zhaorenFormView!!.setRuhuChusheng(s[i])
                }
            }).setTitleText("选择年龄")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Social-insurance-years picker writing the "社保年限" key.
     */
    override fun showRuhuShebao() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("不满1年", "不满4年")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["社保年限"] = s[i]
                    zhaorenFormView!!.setRuhuShebao(s[i])
                }
            }).setTitleText("选择社保年限")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Education picker; for example index 2 stores "高中以下" under "学历".
     */
    override fun showRuhuXueli() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("本科", "大专", "高中以下")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["学历"] = s[i]
                    zhaorenFormView!!.setRuhuXueli(s[i])
                }
            }).setTitleText("选择学历")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Yes/no picker for the "职业资格证" key.
     */
    override fun showRuhuZhengshu() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("有", "无")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["职业资格证"] = s[i]
                    zhaorenFormView!!.setRuhuZhengshu(s[i])
                }
            }).setTitleText("选择职业资格证")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Registered-address picker for the "注册地址" key seeded for "公司注册".
     */
    override fun showGongsiDizhi() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("自有地址", "自贸区地址", "使用推荐地址", "注册地址咨询")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["注册地址"] = s[i]
                    zhaorenFormView!!.setGongsiDizhi(s[i])
                }
            }).setTitleText("选择注册地址")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Uses the province/city/district wheel from onCreate instead of an option list; the config
     * and the click listener are replaced on every call, so only the latest listener receives the
     * selection.
     */
    override fun showGongsiQuyu() {
        if (zhaorenFormView != null) {
            val cityConfig = CityConfig.Builder()
                    .confirTextColor("#E57E20")
                    .cancelTextColor("#919191")
                    .cityCyclic(false)
                    .districtCyclic(false)
                    .build()
            mPicker.setConfig(cityConfig)
            mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                    // A selection without a district stores nothing.
                    if (district != null) {
                        // When the district is "市辖区", the city name is stored instead. For example
                        // a pick of some city with district "市辖区" records that city's name under
                        // "办理区域".
                        if (district.name != "市辖区") {
                            orderCustomerCondition["办理区域"] = district.name
                            zhaorenFormView!!.setGongsiQuyu(district.name)
                        } else {
                            if (city != null) {
                                orderCustomerCondition["办理区域"] = city.name
                                zhaorenFormView!!.setGongsiQuyu(city.name)
                            }
                        }
                    }
                }
            })
            mPicker.showCityPicker()
        }
    }

    /**
     * Company-type picker with seven choices, writing the "公司类型" key.
     */
    override fun showGongsiLeixing() {
        if (zhaorenFormView != null) {
            val context = zhaorenFormView!!.getViewContext()
            val s = listOf("有限公司", "有限合伙企业", "股份公司", "私募公司", "集团公司", "分公司", "自贸区公司")
            val view = OptionsPickerView.Builder(context, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(i: Int, i1: Int, i2: Int, view: View?) {
                    orderCustomerCondition["公司类型"] = s[i]
                    zhaorenFormView!!.setGongsiLeixing(s[i])
                }
            }).setTitleText("选择公司类型")
                    .setTitleColor(context.resources.getColor(R.color.dark_text))
                    .setSubmitColor(context.resources.getColor(R.color.orange))
                    .setCancelColor(context.resources.getColor(R.color.gray_text))
                    .setBgColor(context.resources.getColor(R.color.white))
                    .setTitleBgColor(context.resources.getColor(R.color.white_line))
                    .setTitleSize(18)
                    .build<String>()
            view.setPicker(s)
            view.show()
        }
    }

    /**
     * Counts the remaining "请选择" placeholders. The form is accepted only when none were answered
     * (i == conditionCount) or all were answered (i == 0). For "公司注册" (count 3): 3 placeholders
     * submits an empty map, 0 submits the full map, and 1 or 2 shows a toast.
     */
    override fun submit(mark: String) {
        if (zhaorenFormView != null) {
            var i = 0
            for (entry in orderCustomerCondition.entries) {
                if (entry.value == "请选择") {
                    i++
                }
            }
            if (i == conditionCount || i == 0) {
                if (i == conditionCount) {
                    // In the nothing-answered case the map is replaced with an empty one, so the
                    // serialized conditions are "{}" rather than a set of placeholders.
                    orderCustomerCondition = linkedMapOf()
                }
                val gson = Gson()
                val customerCondition = gson.toJson(orderCustomerCondition)
                // Falls back to "unknown" when the cached location map has no "location" entry.
                val location = Res.locationMap["location"] ?: "unknown"
                order.orderCustomerCondition = customerCondition
                order.orderCreateLocation = location
                order.orderMark = mark
                // The order is fully populated before the dialog opens; the pay type is the only
                // field set afterwards, by whichever dialog callback fires.
                CCTipDialog(zhaorenFormView!!.getViewContext(), "请选择支付方式~", object : CCTipDialog.OnTipDialogClickListener {
                    override fun cancel() {
                        // Pay type 2 does not submit directly: a second warning dialog appears,
                        // and only its ok callback sends the order, so dismissing that dialog any
                        // other way sends nothing.
                        order.orderPayType = 2
                        CCTipDialog(zhaorenFormView!!.getViewContext(), "选择线下支付，请认真核实对方详细资料、信用值等，以免给您财产造成损失，稍曼不承担任何责任，请知悉！", object : CCTipDialog.OnTipDialogClickListener {
                            override fun ok() {
                                // Only onSuccess is overridden, and it tells the view to show the
                                // success state.
                                customerOrderInteractor.submit(order, object : OnInteractorListener<Any> {
                                    override fun onSuccess(msg: String?, res: Any?) {
                                        zhaorenFormView!!.showSubmitSuccess()
                                    }
                                })
                            }
                        })
                    }

                    override fun ok() {
                        // Pay type 1 submits immediately, with no second confirmation.
                        order.orderPayType = 1
                        customerOrderInteractor.submit(order, object : OnInteractorListener<Any> {
                            override fun onSuccess(msg: String?, res: Any?) {
                                zhaorenFormView!!.showSubmitSuccess()
                            }
                        })
                    }
                }).setRightText("在线支付（推荐）").setLeftText("线下支付")
            } else {
                // Reached when some but not all of the seeded conditions were answered; the order
                // is left unchanged.
                zhaorenFormView!!.showToast("表单尚未填写完整")
            }
        }
    }
}
