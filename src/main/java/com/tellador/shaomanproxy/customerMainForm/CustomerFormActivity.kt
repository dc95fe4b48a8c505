/*
 * Collects a customer's order request (category, area type, city, payment type, category-specific
 * conditions and remarks) and submits it through a presenter. open() passes the category name and
 * an optional assign id in the intent. initView() wires the pickers and a keyboard listener, and
 * fetchData() creates the presenter and binds it to this view. Every picker writes into the single
 * mOrderForm. checkOrderForm() validates that form, submitOrder() confirms by dialog and hands it
 * to the presenter, and showSubmitSuccess() notifies listeners and closes the screen.
 */
package com.tellador.shaomanproxy.customerMainForm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cazaea.sweetalert.SweetAlertDialog
import com.luck.picture.lib.PictureSelector
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.Category
import com.tellador.base.entity.OrderForm
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.customerMain.CustomerMainFragment
import com.tellador.shaomanproxy.customerMainForm.widget.CityPickerHelper
import com.tellador.shaomanproxy.customerMainForm.widget.ConditionWheelFactory
import com.tellador.shaomanproxy.customerMainForm.widget.CustomerFormConditionView
import com.tellador.ui.component.AgentCategoryDialog
import com.tellador.ui.component.multiMark.MultiMarkView
import com.tellador.ui.widget.OptionsPickerBuilder
import com.tellador.ui.widget.SimpleTitleBar
import com.tellador.ui.widget.SweetAlertConfirmDialog
import com.zaaach.citypicker.model.City

import es.dmoral.toasty.Toasty

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.margin
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class CustomerFormActivity : BaseActivity(), ICustomerFormView {
    companion object {
        private const val INTENT_CATEGORY_NAME = "categoryName"
        private const val INTENT_ASSIGN_ID = "assignId"
        /**
         * assignId defaults to 0, which the form treats as the normal mode; any nonzero id makes
         * changeCategory() refuse to change the category.
         */
        fun open(context: Context, categoryName: String, assignId: Long = 0) {
            context.startActivity<CustomerFormActivity>(
                INTENT_CATEGORY_NAME to categoryName,
                INTENT_ASSIGN_ID to assignId
            )
        }
    }

    /**
     * Created in fetchData() and nulled in onDestroy(); every call goes through ?. so a tap before
     * creation or after destruction does nothing.
     */
    private var mPresenter: ICustomerFormPresenter? = null
    /**
     * The one mutable form every picker writes into; checkOrderForm() reads it and the presenter
     * receives this same instance.
     */
    private var mOrderForm = OrderForm()
    /**
     * Must be assigned before setCategory() runs in initView(), because setCategory() reaches it
     * through renderOrderCondition().
     */
    private lateinit var mConditionWheelFactory: ConditionWheelFactory
    override fun attachLayoutId(): Int {
        return R.layout.customer_form_activity
    }


    override fun initView() {
        findViewById<SimpleTitleBar>(R.id.customer_form_title).setTitle("${UserInfo.agentTitle}需求")
        mConditionWheelFactory = ConditionWheelFactory()
        // Seeds the form with the category from the intent; because mOrderForm starts fresh, this
        // also builds the condition views and sets the area type.
        setCategory(mContext.intent.getStringExtra(INTENT_CATEGORY_NAME))
        findViewById<TextView>(R.id.customer_form_national_tv).onClick {
            setNationalArea()
        }
        findViewById<TextView>(R.id.customer_form_local_tv).onClick {
            setLocalArea()
        }
        findViewById<CustomerFormConditionView>(R.id.customer_form_category_condition_view).onClick {
            changeCategory()
        }
        findViewById<CustomerFormConditionView>(R.id.customer_form_city_condition_view).onClick {
            // The chosen City is passed to setCity(), which fills cityCode and the label.
            CityPickerHelper().showPicker(mContext as FragmentActivity) {
                setCity(it)
            }
        }
        findViewById<CustomerFormConditionView>(R.id.customer_form_pay_condition_view).onClick {
            changePayType()
        }
        findViewById<TextView>(R.id.customer_form_confirm_tv).onClick {
            checkOrderForm()
        }
        // The flag is true while the keyboard is visible. Then the scroll view's bottom margin and
        // the confirm button's height both become 0; when hidden, they become 55dp and 40dp, so
        // the button reappears above the bottom area.
        KeyboardVisibilityEvent.setEventListener(mContext as Activity, KeyboardVisibilityEventListener {
            val tabGone = if (it) {
                0
            } else {
                ScreenUtil.dp2px(55)
            }
            val btnGone = if (!it) {
                ScreenUtil.dp2px(40)
            } else {
                0
            }
            // New LayoutParams replace the old ones entirely, so the 50dp top margin must be
            // restated here or the content would slide under the title bar.
            findViewById<NestedScrollView>(R.id.customer_form_scroll).layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                topMargin = ScreenUtil.dp2px(50)
                bottomMargin = tabGone
            }
            findViewById<TextView>(R.id.customer_form_confirm_tv).layoutParams =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, btnGone).apply {
                    margin = ScreenUtil.dp2px(8)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
        })
    }

    override fun fetchData() {
        // Read here rather than in initView(), so assignId is only set once fetchData() runs.
        mOrderForm.assignId = mContext.intent.getLongExtra(INTENT_ASSIGN_ID, 0)
        mPresenter = CustomerFormPresenter()
        // init() must come before initLocationCity() so the presenter already holds this view and
        // the data manager.
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        mPresenter?.initLocationCity()
    }

    override fun setLocalArea() {
        // Skips the work when local is already chosen; the selected label turns skyblue and the
        // other dark_text.
        if (mOrderForm.areaType != OrderForm.AREA_TYPE_LOCAL) {
            mOrderForm.areaType = OrderForm.AREA_TYPE_LOCAL
            findViewById<TextView>(R.id.customer_form_local_tv).setTextColor(ContextCompat.getColor(mContext,
                R.color.skyblue))
            findViewById<TextView>(R.id.customer_form_national_tv).setTextColor(ContextCompat.getColor(mContext,
                R.color.dark_text))
        }
    }

    override fun setNationalArea() {
        if (mOrderForm.areaType != OrderForm.AREA_TYPE_NATIONAL) {
            mOrderForm.areaType = OrderForm.AREA_TYPE_NATIONAL
            findViewById<TextView>(R.id.customer_form_national_tv).setTextColor(ContextCompat.getColor(mContext,
                R.color.skyblue))
            findViewById<TextView>(R.id.customer_form_local_tv).setTextColor(ContextCompat.getColor(mContext,
                R.color.dark_text))
        }
    }

    override fun setCategory(categoryName: String) {
        // Picking the same category again does nothing, so conditions already chosen for it are
        // kept.
        if (mOrderForm.categoryName != categoryName) {
            mOrderForm.categoryName = categoryName
            findViewById<CustomerFormConditionView>(R.id.customer_form_category_condition_view).setConditionValue(
                categoryName
            )
            // Category.getCategory() can return null for an unknown name, and
            // renderOrderCondition() then clears the conditions.
            renderOrderCondition(Category.getCategory(categoryName))
            // The area type comes from the category's cityType and falls back to local when the
            // category is unknown. Values other than local or national are stored without
            // recoloring either label.
            val areaType = Category.getCategory(categoryName)?.cityType ?: OrderForm.AREA_TYPE_LOCAL
            when (areaType) {
                OrderForm.AREA_TYPE_LOCAL -> setLocalArea()
                OrderForm.AREA_TYPE_NATIONAL -> setNationalArea()
                else -> mOrderForm.areaType = areaType
            }
        }
    }

    private fun renderOrderCondition(category: Category?) {
        // Clearing chooseGroup to empty keeps it consistent with checkOrderForm(), whose expected
        // group count is 0 for such a category.
        if (category == null || category.children.isEmpty()) {
            mOrderForm.chooseGroup = emptyList()
            findViewById<LinearLayout>(R.id.customer_form_condition_ll).removeAllViews()
        } else {
            findViewById<LinearLayout>(R.id.customer_form_condition_ll).removeAllViews()
            // Old views are removed first, so a category switch never stacks wheels. The callback
            // replaces chooseGroup with the latest index list.
            mConditionWheelFactory.createViews(mContext, category) { chooseGroupIndexList ->
                mOrderForm.chooseGroup = chooseGroupIndexList
            }.forEach {
                findViewById<LinearLayout>(R.id.customer_form_condition_ll).addView(it)
            }
        }
    }

    private fun changeCategory() {
        // Only with assignId 0 can the category be changed; otherwise a toast says the
        // assigned-order mode cannot change the request type.
        if (mOrderForm.assignId == 0L) {
            AgentCategoryDialog(mContext).Builder()
                .setAgentCategoryType(1)
                .onOrder {
                    setCategory(it)
                }.create().show()
        } else {
            Toasty.normal(mContext, "指定下单模式无法修改需求类型").show()
        }
    }

    private fun changePayType() {
        val payList = listOf("线上支付", "线下支付")
        OptionsPickerBuilder().create(
            mContext, "订单支付方式", payList
        ) {
            // Picker indexes are 0-based while payType 0 means "not chosen", so index 0 (online)
            // stores 1 and index 1 (offline) stores 2; payList order must match OrderForm's
            // pay-type numbering.
            mOrderForm.payType = it + 1
            findViewById<CustomerFormConditionView>(R.id.customer_form_pay_condition_view).setConditionValue(payList[it])
            mConditionWheelFactory.autoShow()
        }.show()
    }

    private fun checkOrderForm() {
        val currentCategory = Category.getCategory(mOrderForm.categoryName)
        // A null category counts as 0 condition groups.
        val groupCount = currentCategory?.children?.size ?: 0
        // Checks run in order and only the first failure is reported. For example, with a category
        // set but no city, only the city toast appears.
        when {
            mOrderForm.categoryName.isBlank() -> {
                Toasty.normal(mContext, "需求类型不能为空").show()
            }
            mOrderForm.cityCode.isBlank() -> {
                Toasty.normal(mContext, "办理城市不能为空").show()
            }
            mOrderForm.payType == 0 -> {
                Toasty.normal(mContext, "支付方式尚未选择").show()
            }
            // Every condition group must have a choice; a category with 3 children needs exactly 3
            // entries in chooseGroup.
            mOrderForm.chooseGroup.size != groupCount -> {
                Toasty.normal(mContext, "订单条件尚未填写完整").show()
            }
            else -> {
                submitOrder()
            }
        }
    }

    private fun submitOrder() {
        // Remarks, recordings and photos are copied from the mark view only at submission time,
        // not as they are edited.
        mOrderForm.mark = findViewById<MultiMarkView>(R.id.customer_form_mark_view).getMark()
        mOrderForm.voiceMark = findViewById<MultiMarkView>(R.id.customer_form_mark_view).getRecorderList()
        mOrderForm.photoMark = findViewById<MultiMarkView>(R.id.customer_form_mark_view).getPhotoList()
        // For offline payment, the dialog offers to switch to online first. Confirming switches
        // payType and asks again, while cancelling submits with offline payment unchanged.
        if (mOrderForm.payType == OrderForm.PAY_TYPE_OFFLINE) {
            SweetAlertConfirmDialog(mContext)
                .setContentText("线上支付更安全，完成订单还有大额返现，是否切换到线上支付？（返现规则详见活动公告）")
                .setConfirmText("使用线上支付")
                .setCancelText("任性拒绝")
                .setConfirmClickListener { sDialog ->
                    mOrderForm.payType = OrderForm.PAY_TYPE_ONLINE
                    findViewById<CustomerFormConditionView>(R.id.customer_form_pay_condition_view).setConditionValue(
                        "线上支付"
                    )
                    // The same dialog is reused: it is turned into a success dialog and
                    // re-labelled, and only its new confirm button submits.
                    sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                    sDialog.setContentText("已为您自动切换到线上支付，是否立即下单？")
                        .setConfirmText("立即下单")
                        .setCancelText("取消")
                        .setConfirmClickListener {
                            mPresenter?.submitOrder(mOrderForm)
                            it.dismissWithAnimation()
                        }
                        .setCancelClickListener {
                            it.dismissWithAnimation()
                        }
                }
                .setCancelClickListener {
                    // "Refuse" submits the form as it is, with payType still offline.
                    mPresenter?.submitOrder(mOrderForm)
                    it.dismissWithAnimation()
                }
                .show()
        } else {
            // Online payment needs only one confirmation before submitting.
            SweetAlertConfirmDialog(mContext)
                .setContentText("是否立即下单？")
                .setConfirmText("立即下单")
                .setConfirmClickListener {
                    mPresenter?.submitOrder(mOrderForm)
                    it.dismissWithAnimation()
                }.show()
        }

    }

    override fun showSubmitSuccess() {
        val dialog = SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText("下单成功")
            .setContentText("您可以在首页顶部或侧滑订单列表中查看报价情况")
            .setConfirmText("我知道了")
            .setConfirmClickListener {
                it.dismissWithAnimation()
            }
        // The event and finish() are tied to dismissal rather than the confirm click, so they run
        // however the dialog closes.
        dialog.setOnDismissListener {
            // Posts the update event nested in CustomerMainFragment to EventBus subscribers,
            // before this screen closes.
            EventBus.getDefault().post(CustomerMainFragment.UpdateOrderEvent())
            finish()
        }
        dialog.show()
    }

    override fun setCity(city: City) {
        // Filling cityCode satisfies the non-blank city check in checkOrderForm().
        mOrderForm.cityCode = city.code
        findViewById<CustomerFormConditionView>(R.id.customer_form_city_condition_view).setConditionValue(city.name)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, so a cancelled photo pick leaves the current photo
        // list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // photos picked for the order remarks
                MultiMarkView.PHOTO_REQUEST_CODE -> {
                    // The selected media list from PictureSelector replaces the mark view's photo
                    // list.
                    findViewById<MultiMarkView>(R.id.customer_form_mark_view).setPhotoList(PictureSelector.obtainMultipleResult(data))
                }
            }
        }
    }

    override fun onDestroy() {
        // Nulling the presenter after destroy() makes any late ?. call a no-op.
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }
}
