/*
 * Lets a service provider price a customer's order and sends the resulting price list to the
 * presenter. For each combination of option values in the order's category there is one price.
 * initView parses the customer's chosen conditions, fills the header and shows the category's
 * option panel. It then either enumerates every combination into list and moves the customer's own
 * combination to the front, or loads a history price list. Tapping an option runs onQuoteClick,
 * which keeps one checked QuoteRT per group and shows the stored price for the checked
 * combination; confirming the number keyboard runs onQuoteFinish, which stores that price and
 * moves nextPosition to the following entry. condition and choseItem must be set before a category
 * init runs, because those inits read choseItem and end in resetListRange.
 */
package com.tellador.shaomanproxy.weiren.quote

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.dialog.WeirenQuoteDialog
import com.tellador.shaomanproxy.dialog.WeirenQuoteSuccessDialog
import com.tellador.shaomanproxy.entity.Quote
import com.tellador.shaomanproxy.entity.QuoteRT
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.push.PushInteractor
import com.tellador.shaomanproxy.interactor.weiren.WeirenAtCustomerInteractor
import com.tellador.shaomanproxy.interactor.weiren.WeirenQuoteInteractor
import com.tellador.base.data.LoadingViewHelper
import com.tellador.ui.widget.LastInputEditText
import com.tellador.shaomanproxy.ui.numberKeyboard.KeyboardUtil
import com.tellador.base.utils.DateUtil
import com.tellador.base.utils.GlideUtil
import com.tellador.shaomanproxy.weiren.interactor.order.WeirenOrderInteractor
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onTouch
import org.jetbrains.anko.toast

/**
 * View side of WeirenQuotePresenter: it receives this activity in onCreate, and the override
 * methods below are the callbacks of IWeirenQuoteView.
 */
class WeirenQuoteActivity : BaseActivity(), IWeirenQuoteView {
    /**
     * Created by showLoading and dismissed and cleared by dismissLoading; it is null between those
     * calls.
     */
    private var loading: LoadingViewHelper? = null
    private lateinit var presenter: IWeirenQuotePresenter

    //专利申请参数
    private lateinit var zlShenqingzhuti: Array<QuoteRT>
    /**
     * Option groups for each category. Only the group set of the order's category is built, by its
     * init method; any other group stays uninitialized, so reading it throws. Each QuoteRT pairs a
     * TextView with its value and carries a checked flag.
     */
    private lateinit var zlShenqingleibie: Array<QuoteRT>
    private lateinit var zlShenqingfangshi: Array<QuoteRT>

    //入户参数
    private lateinit var rhNianling: Array<QuoteRT>
    private lateinit var rhXueli: Array<QuoteRT>
    private lateinit var rhShebao: Array<QuoteRT>
    private lateinit var rhZigezheng: Array<QuoteRT>

    //公司注册
    private lateinit var gsDizhi: Array<QuoteRT>
    private lateinit var gsLeixing: Array<QuoteRT>

    //注册商标
    private lateinit var sbShenqingzhuti: Array<QuoteRT>
    private lateinit var sbDaibanshixiang: Array<QuoteRT>

    //代账
    private lateinit var dzGongsixingzhi: Array<QuoteRT>
    private lateinit var dzFuwuqixian: Array<QuoteRT>
    private lateinit var dzShenbaofangshi: Array<QuoteRT>

    /**
     * Read from the "order" intent extra in onCreate; the non-null cast throws if the extra is
     * missing or of another type.
     */
    private lateinit var order: MultiOrder
    /**
     * Price table sent by presenter.quote. In condition mode it holds every option combination,
     * with the customer's combination first after resetListRange. Without conditions,
     * onQuoteFinish replaces it with one entry that has an empty select map.
     */
    private var list: ArrayList<Quote> = arrayListOf()
    /**
     * Customer's chosen option values keyed by group name. Being non-empty is what switches every
     * method into per-combination pricing.
     */
    private lateinit var condition: LinkedHashMap<String, String>
    /**
     * Wraps condition as a Quote; it is assigned only when condition is non-empty, so only
     * condition-mode paths may read it.
     */
    private lateinit var choseItem: Quote
    /**
     * Gate for stepping to the next combination in onNext and onQuoteFinish; nothing in this class
     * sets it to false.
     */
    var runable = true
    /**
     * Index of the entry after the last one priced, set to i + 1 in onQuoteFinish; it stays -1
     * until a first price is stored, and the > 0 checks treat that as "nothing priced yet".
     */
    private var nextPosition = -1
    /**
     * Price-entry state read by the keyboard visibility listener. "run" means typing without
     * confirmation, "next" means a price was just confirmed, and "finish" means everything is
     * priced; "finish" is never left once reached.
     */
    private var inputStatus = "next"
    private lateinit var keyboardUtil: KeyboardUtil
    /**
     * Cleared by showHistoryQuote; the submit button then skips the type-0 dialog.
     */
    private var isNewQuote = true//是否为首次报价

    /**
     * Cleared the first time initQuoteDialog opens with type 0, so the submit button offers that
     * dialog at most once.
     */
    private var showMoreConditionDialog = true//报价时条件不全部选时是否弹出dialog

    /**
     * False while the number keyboard is shown, which makes onQuoteClick ignore option taps during
     * typing.
     */
    private var quoteBtnClickable = true//报价按钮是否可点击

    /**
     * Makes the first confirmed price open the type-0 dialog instead of stepping on to the next
     * combination.
     */
    private var firstPosition = true//第一次点击报价数字

    /**
     * Held so onDestroy can cancel the timer started in initView.
     */
    private var flagTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weiren_quote_activity)
        // The presenter and later callbacks all read this order, so it must be assigned before the
        // presenter is created.
        order = context.intent.getSerializableExtra("order") as MultiOrder
        presenter = WeirenQuotePresenter(
            this,
            WeirenOrderInteractor(),
            WeirenQuoteInteractor(),
            WeirenAtCustomerInteractor()
        )
        // Passes the order to the presenter; the view setup in initView uses the same MultiOrder.
        presenter.onCreate(order)

        // For a new order, marks it as read through PushInteractor; the empty callback ignores the
        // result.
        if (order.order.newOrder){
            val interactor = PushInteractor()
            interactor.read(order.order.orderId, object : OnInteractorListener<Any> { override fun onSuccess(msg: String?, res: Any?) {} })
        }
    }

    /**
     * Wires the submit button, header, customer conditions, history prices and the custom number
     * keyboard. The listeners set here read condition only when clicked, after it has been
     * assigned below.
     */
    override fun initView(order: MultiOrder) {
        findViewById<Button>(R.id.weiren_order_submit_btn).onClick {
            // The type-0 dialog is offered only once, only in condition mode and only when no
            // history was loaded; otherwise the type-1 dialog opens.
            if (condition.isNotEmpty() && isNewQuote && showMoreConditionDialog) {
                initQuoteDialog()
            } else initQuoteDialog(1)
        }
        initBaseData()

        //解析客户选择的条件，保存到choseItem（Quote）
        condition = Gson().fromJson<LinkedHashMap<String, String>>(
            order.order.orderCustomerCondition,
            object : TypeToken<LinkedHashMap<String, String>>() {}.type
        )
        // Gson builds a LinkedHashMap, so the JSON key order is kept. The category inits run only
        // when there are conditions, and choseItem is set first because they read it.
        if (condition.isNotEmpty()) {
            choseItem = Quote(0, condition)

            //根据报价业务类型初始化界面UI
            when (order.order.orderCategory) {
                "专利申请" -> initZhuanliQuote()
                "代办入户" -> initRuhuQuote()
                "公司代账" -> initDaizhangQuote()
                "公司注册" -> initGongsiQuote()
                "注册商标" -> initShangbiaoQuote()
            }
        }

        //获取历史报价
        val quoteList = Gson().fromJson(order.order.serving.servingQuote, Array<Quote>::class.java)
        // Prices already stored on the serving take priority over a newly built table. Only when
        // there are none does the presenter look up earlier quotes for the same category.
        if (!quoteList.isNullOrEmpty()) {
            showHistoryQuote(quoteList)
            findViewById<Button>(R.id.weiren_order_submit_btn).text = "重新报价"
        } else if (condition.isNotEmpty()) {
            presenter.getQuoteHistory(order.order.orderCategory)
        }

        // The Timer's own thread flips flag every 500 ms from the start; flagTimer keeps the timer
        // so onDestroy can cancel it.
        var flag = true
        val timer = Timer()
        flagTimer = timer
        doAsync {
            timer.schedule(object : TimerTask() {
                override fun run() {
                    flag = !flag
                }
            }, 0, 500)
        }

        // Focus is parked on the hint layout, so the price field does not hold focus when the
        // screen opens.
        findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).isFocusable = true
        findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).isFocusableInTouchMode = true
        findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).requestFocus()

        keyboardUtil = KeyboardUtil(context as Activity)
        keyboardUtil.setOnOkClick(object : KeyboardUtil.OnOkClick {//点击数字键盘完成按钮
            override fun onOkClick() {
                // The field text carries a trailing 元 suffix, which the substring drops before
                // parsing. For example "300元" gives "300" and then 300; "元" alone leaves an empty
                // string and the empty-price toast, and "0元" gives the zero-price toast.
                val price = findViewById<LastInputEditText>(R.id.weiren_quote_price_et).text.toString()
                if (price.isNotEmpty() && price.substring(0, price.length - 1).isNotEmpty()) {
                    if (price.substring(0, price.length - 1).toInt() != 0) {
                        // Re-enabled before onQuoteFinish because that method calls onQuoteClick
                        // to select the next combination, which would be ignored while the flag is
                        // false.
                        quoteBtnClickable = true
                        onQuoteFinish(findViewById<LastInputEditText>(R.id.weiren_quote_price_et).editableText.toString())
                    } else toast("报价不能为0元")
                } else toast("报价不能为空")
            }
        })
        // Keeps the hint, price field, submit button and option taps consistent with whether the
        // number keyboard is showing.
        keyboardUtil.setOnVisibilityChangedListener(object : KeyboardUtil.OnVisibilityChangedListener {
            override fun isShow(isShow: Boolean) {
                // While typing, option taps are blocked and the submit button hidden, so the
                // checked combination cannot change before the price is confirmed.
                if (isShow) {
                    quoteBtnClickable = false
                    findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).visibility = View.GONE
                    findViewById<LastInputEditText>(R.id.weiren_quote_price_et).isFocusable = true
                    findViewById<LastInputEditText>(R.id.weiren_quote_price_et).requestFocus()
                    findViewById<LastInputEditText>(R.id.weiren_quote_price_et).isCursorVisible = true

                    findViewById<Button>(R.id.weiren_order_submit_btn).visibility = View.GONE
                    // A finished table stays "finish"; any other state becomes "run" until OK is
                    // pressed.
                    if (inputStatus != "finish") {
                        inputStatus = "run"
                    }
                    // An empty field is seeded with the 元 suffix that the OK handler and
                    // onQuoteFinish strip before parsing.
                    if (findViewById<LastInputEditText>(R.id.weiren_quote_price_et).text.isNullOrEmpty()) {
                        findViewById<LastInputEditText>(R.id.weiren_quote_price_et).setText("元")
                    }
                    findViewById<LastInputEditText>(R.id.weiren_quote_price_et).isCursorVisible = true
                } else {
                    // On hide, the screen goes back to selection mode and focus returns to the
                    // hint layout.
                    quoteBtnClickable = true
                    findViewById<Button>(R.id.weiren_order_submit_btn).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).isFocusable = true
                    findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).isFocusableInTouchMode = true
                    findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).requestFocus()
                    // Hiding in the "run" state means the keyboard closed without OK, so the typed
                    // value is discarded and the hint shown. In the "next" state the confirmed
                    // price stays, and the hint returns only if the field is empty.
                    if (inputStatus != "finish") {
                        if (inputStatus != "next") {
                            findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).visibility = View.VISIBLE
                            findViewById<LastInputEditText>(R.id.weiren_quote_price_et).setText("")
                            findViewById<LastInputEditText>(R.id.weiren_quote_price_et).isCursorVisible = false
                        } else {
                            if (findViewById<LastInputEditText>(R.id.weiren_quote_price_et).text.isNullOrEmpty()) {
                                findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).visibility = View.VISIBLE
                                findViewById<LastInputEditText>(R.id.weiren_quote_price_et).isCursorVisible = false
                            }
                        }
                    }
                }
            }
        })
        // Both the hint and a touch on the field attach the custom keyboard to the price field.
        findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).onClick {
            keyboardUtil.attachTo(findViewById<LastInputEditText>(R.id.weiren_quote_price_et))
        }
        // Returning false lets the field also handle the touch itself.
        findViewById<LastInputEditText>(R.id.weiren_quote_price_et).onTouch { _, _ ->
            keyboardUtil.attachTo(findViewById<LastInputEditText>(R.id.weiren_quote_price_et))
            false
        }
    }

    /**
     * Replaces list with the given price table and shows its first price. In condition mode it
     * re-checks the customer's options without reordering, so the loaded order is kept. The caller
     * must pass a non-empty array, since list[0] is read.
     */
    @SuppressLint("SetTextI18n")
    override fun showHistoryQuote(quoteList: Array<Quote>) {
        // Marks the screen as not a new quote, so the submit button goes straight to the type-1
        // dialog.
        isNewQuote = false
        // Tells apart prices stored on this order's serving from ones fetched for the category;
        // only the second case asks whether to submit them directly.
        val quotes = Gson().fromJson(order.order.serving.servingQuote, Array<Quote>::class.java)
        if (!quotes.isNullOrEmpty()) {//该条订单有历史报价
            list.removeAll(list)
            quoteList.forEach {
                list.add(it)
            }
            // A zero first price counts as unpriced, so the hint and empty field stay.
            if (list[0].price != 0) {
                findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).visibility = View.GONE
                findViewById<LastInputEditText>(R.id.weiren_quote_price_et).setText("${list[0].price}" + "元")
                findViewById<LastInputEditText>(R.id.weiren_quote_price_et).isCursorVisible = true
            }

            // reset = false keeps the loaded order and only re-checks the customer's values, which
            // also shows the matching price.
            if (condition.isNotEmpty()) {
                resetListRange(order.order.orderCategory, false)
            }
        } else {//该条订单没有历史报价
            list.removeAll(list)
            quoteList.forEach {
                list.add(it)
            }
            if (list[0].price != 0) {
                findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).visibility = View.GONE
                findViewById<LastInputEditText>(R.id.weiren_quote_price_et).setText("${list[0].price}" + "元")
                findViewById<LastInputEditText>(R.id.weiren_quote_price_et).isCursorVisible = true
            }

            if (condition.isNotEmpty()) {
                resetListRange(order.order.orderCategory, false)
            }

            //同业务有报价记录，询问是否直接提交
            CCTipDialog(
                context,
                "系统已记录您上次对${order.order.orderCategory}的报价，是否同意提交？",
                object : CCTipDialog.OnTipDialogClickListener {
                    // Accepting reloads the table, refreshes the display and submits the whole
                    // list at once.
                    override fun ok() {
                        list.removeAll(list)
                        quoteList.forEach {
                            list.add(it)
                        }
                        if ((list[0]).price != 0) {
                            findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).visibility = View.GONE
                            findViewById<LastInputEditText>(R.id.weiren_quote_price_et).setText("${(list.get(0)).price}" + "元")
                            findViewById<LastInputEditText>(R.id.weiren_quote_price_et).isCursorVisible = true
                        }

                        if (condition.isNotEmpty()) {
                            resetListRange(order.order.orderCategory, false)
                        }
                        // Sends the loaded table as is, without going through the price-entry
                        // steps.
                        presenter.quote(list)
                    }

                    // Declining leaves the loaded prices on screen for editing.
                    override fun cancel() {
                    }
                }).setLeftText("查看修改").setRightText("全部同意")

        }
    }

    /**
     * Fills the header from the order's user and category.
     */
    private fun initBaseData() {
        GlideUtil.setImage(context, order.user.userAvatar, findViewById(R.id.weiren_quote_avatar_iv))
        findViewById<TextView>(R.id.weiren_quote_nickname_tv).text = order.user.userNickname
        findViewById<TextView>(R.id.weiren_order_finish_count_tv).text = order.user.userCustomerFinishCount.toString()
        findViewById<TextView>(R.id.weiren_quote_score_tv).text = order.user.userCustomerCertScore.toString()

        // The VIP badge is hidden once vipTimeoutAt is earlier than the current timestamp from
        // DateUtil.
        if (order.user.userVip.vipTimeoutAt < DateUtil.nowTimeStamp()) {
            findViewById<TextView>(R.id.weiren_order_vip_tv).visibility = View.GONE
        }
        // A business-certified value of 0 hides the business badge.
        if (order.user.userBusinessCerted == 0) {
            findViewById<TextView>(R.id.weiren_order_business_tv).visibility = View.GONE
        }

        findViewById<TextView>(R.id.weiren_quote_category_tv).text = order.order.orderCategory
        // Each entry of Res.categories whose name matches may replace the title text with its
        // non-empty categoryContent and sets the category image.
        Res.categories.forEach {
            if (it.categoryName == order.order.orderCategory) {
                if (it.categoryContent.isNotEmpty()) {
                    findViewById<TextView>(R.id.weiren_quote_category_tv).text = it.categoryContent
                }
                GlideUtil.setImage(context, it.categoryImg, findViewById(R.id.weiren_quote_category_iv))
            }
        }

        // An empty order mark hides its whole row.
        if (order.order.orderMark.isNotEmpty()) {
            findViewById<TextView>(R.id.weiren_order_mark_tv).text = order.order.orderMark
        } else {
            findViewById<LinearLayout>(R.id.weiren_order_mark_ll).visibility = View.GONE
        }

    }

    /**
     * 选中某一报价条件：高亮该条目，并显示当前条件组合对应的价格
     */
    fun onQuoteClick(item: String, key: String) {
        // Skipped without conditions or while the keyboard is up. The tapped item is highlighted
        // in the group chosen by key, then a select map is built from the checked item of each
        // group. If list has an entry whose map prints the same, its price is shown. Because the
        // match compares toString output, keys must be inserted in the same order as in the
        // category's init maps.
        if (condition.isNotEmpty() && quoteBtnClickable) {
            val select = LinkedHashMap<String, String>()
            // An unknown key leaves this empty, so nothing is highlighted, but the current
            // combination is still looked up.
            var array = arrayOf<QuoteRT>()
            when (order.order.orderCategory) {
                "专利申请" -> {
                    when (key) {
                        "申请主体" -> array = zlShenqingzhuti
                        "申请方式" -> array = zlShenqingfangshi
                        "申请类别" -> array = zlShenqingleibie
                    }
                    setItemHighLight(array, item)

                    // Inserted as 申请类别, 申请方式, 申请主体, the same key order as in initZhuanliQuote, so
                    // the printed maps can match.
                    zlShenqingleibie.forEach {
                        if (it.checked) select["申请类别"] = it.value
                    }
                    zlShenqingfangshi.forEach {
                        if (it.checked) select["申请方式"] = it.value
                    }
                    zlShenqingzhuti.forEach {
                        if (it.checked) select["申请主体"] = it.value
                    }
                }
                "代办入户" -> {
                    when (key) {
                        "学历" -> array = rhXueli
                        "职业资格证" -> array = rhZigezheng
                        "年龄" -> array = rhNianling
                        "社保年限" -> array = rhShebao
                    }
                    setItemHighLight(array, item)

                    rhNianling.forEach {
                        if (it.checked) select["年龄"] = it.value
                    }
                    rhXueli.forEach {
                        if (it.checked) select["学历"] = it.value
                    }
                    rhShebao.forEach {
                        if (it.checked) select["社保年限"] = it.value
                    }
                    rhZigezheng.forEach {
                        if (it.checked) select["职业资格证"] = it.value
                    }
                }
                "公司代账" -> {
                    when (key) {
                        "公司性质" -> array = dzGongsixingzhi
                        "服务期限" -> array = dzFuwuqixian
                        "申报方式" -> array = dzShenbaofangshi
                    }
                    setItemHighLight(array, item)

                    // 服务形式 is always 标准服务 and goes in second, matching the map order built in
                    // initDaizhangQuote.
                    dzFuwuqixian.forEach {
                        if (it.checked) select["服务期限"] = it.value
                    }
                    select["服务形式"] = "标准服务"
                    dzGongsixingzhi.forEach {
                        if (it.checked) select["公司性质"] = it.value
                    }
                    dzShenbaofangshi.forEach {
                        if (it.checked) select["申报方式"] = it.value
                    }
                }
                "公司注册" -> {
                    when (key) {
                        "公司类型" -> array = gsLeixing
                        "注册地址" -> array = gsDizhi
                    }

                    setItemHighLight(array, item)

                    gsLeixing.forEach {
                        if (it.checked) select["公司类型"] = it.value
                    }
                    // 办理区域 is not selectable; it comes from the customer's condition, as in
                    // initGongsiQuote.
                    gsDizhi.forEach {
                        if (it.checked) select["注册地址"] = it.value
                    }
                    select["办理区域"] = condition["办理区域"].toString()
                }
                "注册商标" -> {
                    when (key) {
                        "申请主体" -> array = sbShenqingzhuti
                        "代办事项" -> array = sbDaibanshixiang
                    }
                    setItemHighLight(array, item)

                    sbShenqingzhuti.forEach {
                        if (it.checked) select["申请主体"] = it.value
                    }
                    sbDaibanshixiang.forEach {
                        if (it.checked) select["代办事项"] = it.value
                    }
                }
            }

            // Compares printed maps. For example {申请主体=个人, 代办事项=商标续展} matches only an entry built
            // with the same keys in the same order.
            list.forEach {
                if (select.toString() == it.select.toString()) {
                    showPrice(it.price)
                }
            }
        }

        findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).isFocusable = true
        findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).isFocusableInTouchMode = true
        findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).requestFocus()
    }

    /**
     * Single choice within a group: only items equal to item are checked, and every other item is
     * unchecked and greyed. If item is absent, the whole group ends up unchecked.
     */
    private fun setItemHighLight(group: Array<QuoteRT>, item: String) {
        group.forEach {
            if (it.value == item) {
                it.checked = true
                it.tv.setBackgroundResource(R.drawable.condition_checked)
                it.tv.setTextColor(resources.getColor(R.color.white))
            } else {
                it.checked = false
                it.tv.setBackgroundResource(R.drawable.condition_unchecked)
                it.tv.setTextColor(resources.getColor(R.color.gray_aa))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showPrice(price: Int) {
        if (price == 0) {
            findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).visibility = View.VISIBLE
            findViewById<LastInputEditText>(R.id.weiren_quote_price_et).setText("")
            findViewById<LastInputEditText>(R.id.weiren_quote_price_et).isCursorVisible = false
        } else {
            findViewById<LinearLayout>(R.id.weiren_quote_hint_ll).visibility = View.GONE
            findViewById<LastInputEditText>(R.id.weiren_quote_price_et).setText("${price}" + "元")
            findViewById<LastInputEditText>(R.id.weiren_quote_price_et).isCursorVisible = true
        }
    }

    /**
     * Shows the bookkeeping panel, builds its three groups, wires their taps and adds all 2 × 2 ×
     * 4 = 16 combinations to list.
     */
    private fun initDaizhangQuote() {
        findViewById<View>(R.id.weiren_order_daizhang_include).visibility = View.VISIBLE
        //服务期限
        dzFuwuqixian = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_daizhang_yigeyue), "1个月"),
            QuoteRT(findViewById(R.id.weiren_order_daizhang_yijidu), "1季度"),
            QuoteRT(findViewById(R.id.weiren_order_daizhang_bannian), "半年"),
            QuoteRT(findViewById(R.id.weiren_order_daizhang_yinian), "1年")
        )
        //公司性质
        dzGongsixingzhi = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_daizhang_yibannashuiren), "一般纳税人"),
            QuoteRT(findViewById(R.id.weiren_order_daizhang_xiaoguimonashuiren), "小规模纳税人")
        )
        //申报方式
        dzShenbaofangshi = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_daizhang_lingshenbao), "零申报"),
            QuoteRT(findViewById(R.id.weiren_order_daizhang_feilingshenbao), "非零申报")
        )

        // Each tap passes the group name that onQuoteClick uses to choose the group to highlight.
        dzFuwuqixian.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "服务期限") }
        }
        dzGongsixingzhi.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "公司性质") }
        }
        dzShenbaofangshi.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "申报方式") }
        }

        // With this nesting, 服务期限 varies fastest: 零申报/一般纳税人 comes first with 1个月, then 1季度, 半年 and
        // 1年, before 公司性质 changes.
        dzShenbaofangshi.forEach { dzShenbaofangshi ->
            dzGongsixingzhi.forEach { dzGongsixingzhi ->
                dzFuwuqixian.forEach { dzFuwuqixian ->
                    val select = linkedMapOf(
                        "服务期限" to dzFuwuqixian.value,
                        "服务形式" to "标准服务",
                        "公司性质" to dzGongsixingzhi.value,
                        "申报方式" to dzShenbaofangshi.value
                    )
                    // Each Quote is built with the list size at the moment of adding, so the first
                    // argument counts up from 0 in enumeration order.
                    list.add(Quote(list.size, select))
                }
            }
        }

        // Moves the customer's combination to the front and checks and highlights their values.
        resetListRange("公司代账")
    }

    /**
     * Builds the trademark groups and adds 6 × 2 = 12 combinations, with 申请主体 varying fastest; for
     * example 个人/商标续展 is the ninth entry, index 8.
     */
    private fun initShangbiaoQuote() {
        findViewById<View>(R.id.weiren_order_shangbiao_include).visibility = View.VISIBLE
        //申请主体
        sbShenqingzhuti = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_shangbiao_geren), "个人"),
            QuoteRT(findViewById(R.id.weiren_order_shangbiao_gongsi), "公司")
        )
        //代办事项
        sbDaibanshixiang = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_shangbiao_shangbiaozhuce), "商标注册"),
            QuoteRT(findViewById(R.id.weiren_order_shangbiao_shangbiaofushen), "商标复审"),
            QuoteRT(findViewById(R.id.weiren_order_shangbiao_shangbiaoyiyidabian), "商标异议答辩"),
            QuoteRT(findViewById(R.id.weiren_order_shangbiao_shangbiaobiangeng), "商标变更"),
            QuoteRT(findViewById(R.id.weiren_order_shangbiao_shangbiaoxuzhan), "商标续展"),
            QuoteRT(findViewById(R.id.weiren_order_shangbiao_shangbiaoxukebeian), "商标许可备案")
        )

        sbShenqingzhuti.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "申请主体") }
        }
        sbDaibanshixiang.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "代办事项") }
        }

        // 申请主体 is inserted before 代办事项, the order onQuoteClick and onQuoteFinish use as well.
        sbDaibanshixiang.forEach { sbDaibanshixiang ->
            sbShenqingzhuti.forEach { sbShenqingzhuti ->
                val select =
                    linkedMapOf(
                        "申请主体" to sbShenqingzhuti.value,
                        "代办事项" to sbDaibanshixiang.value
                    )
                list.add(Quote(list.size, select))
            }
        }
        // Reorders so the customer's combination comes first.
        resetListRange("注册商标")
    }

    /**
     * Builds the patent groups and adds 2 × 3 × 4 = 24 combinations, with 申请类别 varying fastest.
     */
    private fun initZhuanliQuote() {
        findViewById<View>(R.id.weiren_order_zhuanli_include).visibility = View.VISIBLE
        zlShenqingleibie = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_zhuanli_famingzhuanli), "发明专利"),
            QuoteRT(findViewById(R.id.weiren_order_zhuanli_shiyongxinxingzhuanli), "实用新型专利"),
            QuoteRT(findViewById(R.id.weiren_order_zhuanli_waiguanzhuanli), "外观专利"),
            QuoteRT(findViewById(R.id.weiren_order_zhuanli_guojizhuanli), "国际专利")
        )
        //申请方式
        zlShenqingfangshi = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_zhuanli_putongshenqing), "普通申请"),
            QuoteRT(findViewById(R.id.weiren_order_zhuanli_jiajishenqing), "加急申请"),
            QuoteRT(findViewById(R.id.weiren_order_zhuanli_danbaoshenqing), "担保申请")
        )
        //申请主体
        zlShenqingzhuti = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_zhuanli_geren), "个人"),
            QuoteRT(findViewById(R.id.weiren_order_zhuanli_gongsi), "公司")
        )
        zlShenqingleibie.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "申请类别") }
        }
        zlShenqingfangshi.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "申请方式") }
        }
        zlShenqingzhuti.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "申请主体") }
        }

        // Map keys follow 申请类别, 申请方式, 申请主体, matching the later toString comparisons.
        zlShenqingzhuti.forEach { zlShenqingzhuti ->
            zlShenqingfangshi.forEach { zlShenqingfangshi ->
                zlShenqingleibie.forEach { zlShenqingleibie ->
                    val select = linkedMapOf(
                        "申请类别" to zlShenqingleibie.value,
                        "申请方式" to zlShenqingfangshi.value,
                        "申请主体" to zlShenqingzhuti.value
                    )
                    list.add(Quote(list.size, select))
                }
            }
        }
        // Moves the customer's combination to the front.
        resetListRange("专利申请")
    }

    /**
     * Builds the residence groups and adds 2 × 3 × 2 × 2 = 24 combinations, with 年龄 varying
     * fastest.
     */
    private fun initRuhuQuote() {
        findViewById<View>(R.id.weiren_order_ruhu_include).visibility = View.VISIBLE

        rhNianling = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_ruhu_buchaoguosanshiwusui), "不超过35岁"),
            QuoteRT(findViewById(R.id.weiren_order_ruhu_buchaoguosishiwusui), "不超过45岁")
        )
        rhXueli = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_ruhu_benke), "本科"),
            QuoteRT(findViewById(R.id.weiren_order_ruhu_dazhuan), "大专"),
            QuoteRT(findViewById(R.id.weiren_order_ruhu_gaozhongyixia), "高中以下")
        )
        rhShebao = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_ruhu_bumanyinian), "不满1年"),
            QuoteRT(findViewById(R.id.weiren_order_ruhu_bumansinian), "不满4年")
        )
        rhZigezheng = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_ruhu_you), "有"),
            QuoteRT(findViewById(R.id.weiren_order_ruhu_wu), "无")
        )

        rhNianling.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "年龄") }
        }
        rhXueli.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "学历") }
        }
        rhShebao.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "社保年限") }
        }
        rhZigezheng.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "职业资格证") }
        }

        // Map keys follow 年龄, 学历, 社保年限, 职业资格证, the order onQuoteClick inserts them.
        rhZigezheng.forEach { rhZigezheng ->
            rhShebao.forEach { rhShebao ->
                rhXueli.forEach { rhXueli ->
                    rhNianling.forEach { rhNianling ->
                        val select =
                            linkedMapOf(
                                "年龄" to rhNianling.value,
                                "学历" to rhXueli.value,
                                "社保年限" to rhShebao.value,
                                "职业资格证" to rhZigezheng.value
                            )
                        list.add(Quote(list.size, select))
                    }
                }
            }
        }
        resetListRange("代办入户")
    }

    /**
     * Builds the company registration groups and adds 4 × 7 = 28 combinations, each carrying the
     * customer's fixed 办理区域.
     */
    private fun initGongsiQuote() {
        findViewById<View>(R.id.weiren_order_gongsi_include).visibility = View.VISIBLE

        gsLeixing = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_gongsi_youxiangongsi), "有限公司"),
            QuoteRT(findViewById(R.id.weiren_order_gongsi_youxianhehuoqiye), "有限合伙企业"),
            QuoteRT(findViewById(R.id.weiren_order_gongsi_gufengongsi), "股份公司"),
            QuoteRT(findViewById(R.id.weiren_order_gongsi_simugongsi), "私募公司"),
            QuoteRT(findViewById(R.id.weiren_order_gongsi_jituangongsi), "集团公司"),
            QuoteRT(findViewById(R.id.weiren_order_gongsi_fengongsi), "分公司"),
            QuoteRT(findViewById(R.id.weiren_order_gongsi_zimaoqugongsi), "自贸区公司")
        )
        gsDizhi = arrayOf(
            QuoteRT(findViewById(R.id.weiren_order_gongsi_ziyoudizhi), "自有地址"),
            QuoteRT(findViewById(R.id.weiren_order_gongsi_zimaoqudizhi), "自贸区地址"),
            QuoteRT(findViewById(R.id.weiren_order_gongsi_shiyongtuijiandizhi), "使用推荐地址"),
            QuoteRT(findViewById(R.id.weiren_order_gongsi_zhucedizhizixun), "注册地址咨询")
        )

        // The region is shown as text only, since it is not an option group.
        findViewById<TextView>(R.id.weiren_order_gongsi_banliquyu).text = choseItem.select["办理区域"].toString()

        gsLeixing.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "公司类型") }
        }
        gsDizhi.forEach { rt ->
            rt.tv.onClick { onQuoteClick(rt.value, "注册地址") }
        }

        // Needs choseItem, which initView assigns before calling this.
        gsDizhi.forEach { gsDizhi ->
            gsLeixing.forEach { gsLeixing ->
                val select =
                    linkedMapOf(
                        "公司类型" to gsLeixing.value,
                        "注册地址" to gsDizhi.value,
                        "办理区域" to choseItem.select["办理区域"].toString()
                    )
                list.add(Quote(list.size, select))
            }
        }
        resetListRange("公司注册")
    }

    /**
     * 按客户选择的条件勾选条目
     * @param reset 是否把客户选择的条件组合排到列表最前
     */
    private fun resetListRange(category: String, reset: Boolean = true) {
        // Stable partition: entries whose select equals the customer's map by content come first,
        // and the rest follow in their original order. In the trademark example, the entry at
        // index 8 moves to index 0. If the customer's map has keys that no entry has, nothing
        // matches and the order is kept.
        if (reset) {//客户选择的条件前置
            val temp = arrayListOf<Quote>()
            list.forEach {
                // This uses map equality, which ignores key order, unlike the toString matches
                // elsewhere.
                if (it.select == choseItem.select) {
                    temp.add(it)
                }
            }
            list.forEach {
                if (it.select != choseItem.select) {
                    temp.add(it)
                }
            }
            list.removeAll(list)
            list.addAll(temp)
        }

        // Each customer value is checked wherever it appears in the category's groups, whatever
        // its key. Values without a group, such as 服务形式 or 办理区域, check nothing.
        choseItem.select.forEach { entry ->
            val value = entry.value
            val key = entry.key

            when (category) {
                "专利申请" -> {
                    zlShenqingzhuti.forEach { zlShenqingzhuti ->
                        if (zlShenqingzhuti.value == value) {
                            zlShenqingzhuti.checked = true
                        }
                    }
                    zlShenqingfangshi.forEach { zlShenqingfangshi ->
                        if (zlShenqingfangshi.value == value) {
                            zlShenqingfangshi.checked = true
                        }
                    }
                    zlShenqingleibie.forEach { zlShenqingleibie ->
                        if (zlShenqingleibie.value == value) {
                            zlShenqingleibie.checked = true
                        }
                    }
                }
                "代办入户" -> {
                    rhNianling.forEach { rhNianling ->
                        if (rhNianling.value == value) {
                            rhNianling.checked = true
                        }
                    }
                    rhZigezheng.forEach { rhZigezheng ->
                        if (rhZigezheng.value == value) {
                            rhZigezheng.checked = true
                        }
                    }
                    rhShebao.forEach { rhShebao ->
                        if (rhShebao.value == value) {
                            rhShebao.checked = true
                        }
                    }
                    rhXueli.forEach { rhXueli ->
                        if (rhXueli.value == value) {
                            rhXueli.checked = true
                        }
                    }
                }
                "公司代账" -> {
                    dzShenbaofangshi.forEach {
                        if (it.value == value) {
                            it.checked = true
                        }
                    }
                    dzGongsixingzhi.forEach {
                        if (it.value == value) {
                            it.checked = true
                        }
                    }
                    dzFuwuqixian.forEach {
                        if (it.value == value) {
                            it.checked = true
                        }
                    }
                }
                "公司注册" -> {
                    gsDizhi.forEach {
                        if (it.value == value) {
                            it.checked = true
                        }
                    }
                    gsLeixing.forEach {
                        if (it.value == value) {
                            it.checked = true
                        }
                    }
                }
                "注册商标" -> {
                    sbDaibanshixiang.forEach {
                        if (it.value == value) {
                            it.checked = true
                        }
                    }
                    sbShenqingzhuti.forEach {
                        if (it.value == value) {
                            it.checked = true
                        }
                    }
                }
            }

            // Re-highlights the value's group and shows the price of the current combination;
            // after the last entry, that is the customer's combination.
            onQuoteClick(value, key)//更改条目button颜色
        }
    }

    override fun getViewContext(): Context = context

    /**
     * The timer is cancelled before super so its thread does not outlive the activity.
     */
    override fun onDestroy() {
        flagTimer?.cancel()
        flagTimer = null
        super.onDestroy()
    }

    /**
     * Must follow showLoading, because loading is null otherwise.
     */
    override fun dismissLoading() {
        loading!!.dismiss()
        loading = null
    }

    /**
     * Opens the success dialog: its at-customer button asks the presenter to notify the customer
     * and its back button returns to the caller. In condition mode a toast also says the price
     * table was recorded for reuse.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    override fun showQuoteSuccess(servingId: String, quoteJson: String) {
        WeirenQuoteSuccessDialog(object : WeirenQuoteSuccessDialog.OnWeirenQuoteSuccessClick {
            override fun onAtClick() {
                presenter.atCustomer()
            }

            override fun onBackClick() {
                backForResult()
            }
        })
        if (condition.isNotEmpty()) {
            toast("已为您自动记录本次${order.order.orderCategory}报价表单，下次报价时可自动生成价格表哦")
        }
    }

    /**
     * Wording depends on whether the order already has a serving id.
     */
    override fun showError() {
        if (order.order.orderServingId.isNotEmpty()) {
            toast("报价失败")
        } else {
            toast("抢单失败")
        }
    }

    /**
     * Each call creates a new helper; dismissLoading releases only the latest one.
     */
    override fun showLoading() {
        loading = LoadingViewHelper()
        loading!!.show()
    }

    override fun showAtSuccess() {
        toast("提醒成功")
        backForResult()
    }

    /**
     * Returns result code 2 with an empty intent, then closes.
     */
    private fun backForResult() {
        val intent = Intent()
        setResult(2, intent)
        finish()
    }

    override fun showWeibaojia() {
        toast("您尚未填写任何报价")
    }

    /**
     * Type 0 is the first-time dialog and clears showMoreConditionDialog; type 1 is used once
     * pricing is complete, a history exists or there are no conditions. onNext selects the
     * combination at nextPosition, and onSubmit sends list.
     */
    @SuppressLint("InflateParams")
    private fun initQuoteDialog(type: Int = 0) {
        if (type == 0) {
            showMoreConditionDialog = false
        }

        WeirenQuoteDialog(type, object : WeirenQuoteDialog.OnWeirenQuoteDialogClick {
            override fun onNext() {
                // The bounds skip the -1 start value and stop after the last entry.
                if (runable && nextPosition > 0 && nextPosition < list.size) {
                    list[nextPosition].select.forEach {
                        onQuoteClick(it.value, it.key)
                    }
                }
            }

            // Submits every entry; unpriced ones keep price 0.
            override fun onSubmit() {
                presenter.quote(list)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun onQuoteFinish(price: String) {
        // Writes the confirmed text back into the field.
        findViewById<LastInputEditText>(R.id.weiren_quote_price_et).setText(price)
        // "next" tells the keyboard listener to keep the value when the keyboard hides.
        inputStatus = "next"
        // In condition mode, the entry whose select prints the same as the checked options gets
        // the parsed price, and nextPosition becomes its index plus one. For example, after
        // reordering, pricing 个人/商标续展 at index 0 with "800元" stores 800 and sets nextPosition to
        // 1.
        if (condition.isNotEmpty()) {

            when (order.order.orderCategory) {
                "专利申请" -> {
                    // The checked options are read again for each entry; the map key order matches
                    // initZhuanliQuote.
                    for (i in list.indices) {
                        var isZhuti = ""
                        var zlname = ""
                        var fangshi = ""
                        zlShenqingleibie.forEach {
                            if (it.checked) {
                                zlname = it.value
                            }
                        }
                        zlShenqingfangshi.forEach {
                            if (it.checked) {
                                fangshi = it.value
                            }
                        }
                        zlShenqingzhuti.forEach {
                            if (it.checked) {
                                isZhuti = it.value
                            }
                        }
                        val select = linkedMapOf(
                            "申请类别" to zlname,
                            "申请方式" to fangshi,
                            "申请主体" to isZhuti
                        )
                        // Only the entry with the same printed map takes the price, so a
                        // combination with a group left unchecked matches nothing.
                        if (select.toString() == list[i].select.toString()) {
                            val string = findViewById<LastInputEditText>(R.id.weiren_quote_price_et).text.toString()
                            // Drops the 元 suffix, as the OK handler did before calling this.
                            list[i].price = string.substring(0, string.length - 1).toInt()
                            nextPosition = i + 1
                        }
                    }
                }
                "代办入户" -> {
                    for (i in list.indices) {
                        var nianling = ""
                        var xueli = ""
                        var shebao = ""
                        var zige = ""
                        rhNianling.forEach {
                            if (it.checked) {
                                nianling = it.value
                            }
                        }
                        rhXueli.forEach {
                            if (it.checked) {
                                xueli = it.value
                            }
                        }
                        rhShebao.forEach {
                            if (it.checked) {
                                shebao = it.value
                            }
                        }
                        rhZigezheng.forEach {
                            if (it.checked) {
                                zige = it.value
                            }
                        }
                        val select = linkedMapOf(
                            "年龄" to nianling,
                            "学历" to xueli,
                            "社保年限" to shebao,
                            "职业资格证" to zige
                        )
                        if (select.toString() == list[i].select.toString()) {
                            val string = findViewById<LastInputEditText>(R.id.weiren_quote_price_et).text.toString()
                            list[i].price = string.substring(0, string.length - 1).toInt()
                            nextPosition = i + 1
                        }
                    }
                }
                "公司代账" -> {
                    for (i in list.indices) {
                        var shenbao = ""
                        var xingzhi = ""
                        var qixian = ""
                        dzFuwuqixian.forEach {
                            if (it.checked) {
                                qixian = it.value
                            }
                        }
                        dzGongsixingzhi.forEach {
                            if (it.checked) {
                                xingzhi = it.value
                            }
                        }
                        dzShenbaofangshi.forEach {
                            if (it.checked) {
                                shenbao = it.value
                            }
                        }
                        val select = linkedMapOf(
                            "服务期限" to qixian,
                            "服务形式" to "标准服务",
                            "公司性质" to xingzhi,
                            "申报方式" to shenbao
                        )
                        if (select.toString() == list[i].select.toString()) {
                            val string = findViewById<LastInputEditText>(R.id.weiren_quote_price_et).text.toString()
                            list[i].price = string.substring(0, string.length - 1).toInt()
                            nextPosition = i + 1
                        }
                    }
                }
                "公司注册" -> {
                    for (i in list.indices) {
                        val quyu = condition["办理区域"].toString()
                        var leixing = ""
                        var dizhi = ""
                        gsLeixing.forEach {
                            if (it.checked) {
                                leixing = it.value
                            }
                        }
                        gsDizhi.forEach {
                            if (it.checked) {
                                dizhi = it.value
                            }
                        }
                        val select = linkedMapOf(
                            "公司类型" to leixing,
                            "注册地址" to dizhi,
                            "办理区域" to quyu
                        )
                        if (select.toString() == list[i].select.toString()) {
                            val string = findViewById<LastInputEditText>(R.id.weiren_quote_price_et).text.toString()
                            list[i].price = string.substring(0, string.length - 1).toInt()
                            nextPosition = i + 1
                        }
                    }
                }
                "注册商标" -> {
                    for (i in list.indices) {
                        var shenqing = ""
                        var daiban = ""
                        sbShenqingzhuti.forEach {
                            if (it.checked) {
                                shenqing = it.value
                            }
                        }
                        sbDaibanshixiang.forEach {
                            if (it.checked) {
                                daiban = it.value
                            }
                        }
                        val select = linkedMapOf(
                            "申请主体" to shenqing,
                            "代办事项" to daiban
                        )
                        if (select.toString() == list[i].select.toString()) {
                            val string = findViewById<LastInputEditText>(R.id.weiren_quote_price_et).text.toString()
                            list[i].price = string.substring(0, string.length - 1).toInt()
                            nextPosition = i + 1
                        }
                    }
                }
            }
            // The first confirmed price opens the type-0 dialog, and its onNext moves on. Later
            // confirmations step to list[nextPosition] directly by selecting its values through
            // onQuoteClick, which also shows that entry's stored price.
            if (firstPosition) {
                firstPosition = false
                initQuoteDialog()
            } else if (runable && nextPosition > 0) {
                // Past the last index every combination has been priced, so the state becomes
                // "finish" and the submit dialog opens.
                if (nextPosition < list.size) {
                    list[nextPosition].select.forEach {
                        onQuoteClick(it.value, it.key)
                    }
                } else {
                    inputStatus = "finish"
                    //全部条目已报价
                    initQuoteDialog(1)
                }
            }
        } else {
            // Without conditions, one price covers the whole order: list becomes a single entry
            // with an empty select map. For example "500元" stores price 500, and then the submit
            // dialog opens.
            inputStatus = "finish"
            list.removeAll(list)
            val string = findViewById<LastInputEditText>(R.id.weiren_quote_price_et).text.toString()
            list.add(Quote(0, select = linkedMapOf(), price = string.substring(0, string.length - 1).toInt()))
            initQuoteDialog(1)
        }
    }

}
