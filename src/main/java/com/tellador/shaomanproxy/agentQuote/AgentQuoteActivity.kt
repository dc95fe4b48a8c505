/*
 * Shows one order to an agent and collects a price quote for it, either a single price or one
 * price per combination of conditions. initView reads the open mode and wires the price field and
 * confirm button, and fetchData creates the presenter and asks it for the order. The presenter
 * then calls back setOrderView, setCustomerView, setQuoteInfoList and showQuoteSuccess.
 * setOrderView must come before setQuoteInfoList, because it sets mOrder and fills mQuoteInfoList
 * with one empty entry per combination. Typed prices are copied into those entries as the selected
 * combination changes, and the whole list is sent once the order's own combination holds a valid
 * price.
 */
package com.tellador.shaomanproxy.agentQuote

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.Category
import com.tellador.base.entity.Customer
import com.tellador.base.entity.Order
import com.tellador.base.entity.QuoteInfo
import com.tellador.base.utils.KeyboardUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.agentMain.AgentMainFragment
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.ui.widget.SweetAlertConfirmDialog
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.agent_quote_activity.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.onClick

class AgentQuoteActivity : BaseActivity(), IAgentQuoteView {
    private var mPresenter: IAgentQuotePresenter? = null
    /**
     * Selects which list setOrderView asks the presenter for and how setQuoteInfoList applies it.
     */
    private var mOpenType: Int = OPEN_TYPE_DEFAULT
    /**
     * Holds one entry per combination when the order has combinations (filled in
     * initChooseGroupView), or a single entry built at submit time when it has none.
     */
    private var mQuoteInfoList: MutableList<QuoteInfo> = mutableListOf()//完成报价数据
    private lateinit var mOrder: Order
    /**
     * The combination whose entry receives the price field's text in renderQuoteInfoPrice.
     */
    private var mChooseGroupList: List<Int> = emptyList()

    override fun initView() {
        // A missing extra gives 0, which matches neither open type, so setOrderView then fetches
        // no quote list.
        mOpenType = mContext.intent.getIntExtra(INTENT_OPEN_TYPE, 0)
        initPriceEt()
        initConfirmBtn()
        run { agent_quote_title.isFocusable = true }
        run { agent_quote_title.isFocusableInTouchMode = true }
    }

    override fun fetchData() {
        mPresenter = AgentQuotePresenter().also {
            it.init(this, DataManagerFactory.getDataManager())
        }
        mPresenter?.getOrderInfo(mContext.intent.getLongExtra(INTENT_ORDER_ID, 0))
    }

    @SuppressLint("SetTextI18n")
    override fun setOrderView(order: Order) {
        this.mOrder = order
        agent_quote_title.setTitle("报价-${order.category}")
        agent_quote_order_view.init(order)
        agent_quote_mark_view.init(order.mark, order.voiceMark, order.photoMark)
        // Must run before the quote list is requested, since setQuoteInfoList copies prices into
        // the entries this call creates.
        initChooseGroupView()
        when (mOpenType) {
            OPEN_TYPE_QUOTE -> mPresenter?.getBaseQuoteInfoList(order.category)
            OPEN_TYPE_IS_QUOTED -> mPresenter?.getQuoteInfoList(order.id)
        }
        val unit = Category.getUnit(mOrder.category)
        // Categories with a blank unit keep the layout's own label text.
        if (unit.isNotBlank()) {
            agent_quote_unit_tv.text = "元/$unit"
        }
    }


    override fun setCustomerView(customer: Customer) {
        agent_quote_user_view.init(customer)
    }

    override fun setQuoteInfoList(quoteInfoList: List<QuoteInfo>) {
        if (quoteInfoList.isEmpty()) return
        when (mOpenType) {
            OPEN_TYPE_QUOTE -> {
                SweetAlertConfirmDialog(mContext)
                        .setContentText("是否自动为您填写基础报价？")
                        .setConfirmClickListener {
                            quoteInfoList.forEach {
                                // Combinations are compared after sorting, so [3, 1] matches [1,
                                // 3].
                                this.mQuoteInfoList.find { e -> e.chooseGroup.sorted() == it.chooseGroup.sorted() }?.price = it.price
                            }
                            // Puts the price for the order's own combination into the field, then
                            // stops the automatic stepping because the prices are already filled.
                            agent_quote_price_et.setText(this.mQuoteInfoList.find { e -> e.chooseGroup.sorted() == mOrder.chooseGroup.sorted() }?.price)
                            agent_quote_choose_group_view.unregisterRunnable()
                            it.dismissWithAnimation()
                        }
                        .show()
            }
            OPEN_TYPE_IS_QUOTED -> {
                // Per-combination quotes are spread over the matching entries; a single quote with
                // no combination goes straight into the field.
                if (quoteInfoList.isNotEmpty() && quoteInfoList[0].chooseGroup.isNotEmpty()) {
                    quoteInfoList.forEach {
                        this.mQuoteInfoList.find { e -> e.chooseGroup.sorted() == it.chooseGroup.sorted() }?.price = it.price
                    }
                    agent_quote_price_et.setText(this.mQuoteInfoList.find { e -> e.chooseGroup.sorted() == mOrder.chooseGroup.sorted() }?.price)
                } else if (quoteInfoList.size == 1 && quoteInfoList[0].chooseGroup.isEmpty()) {
                    agent_quote_price_et.setText(quoteInfoList[0].price)
                }
                agent_quote_choose_group_view.unregisterRunnable()
            }
        }

    }

    override fun showQuoteSuccess() {
        val dialog = SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("报价成功")
                .setContentText("请耐心等待客户查看并确认，客户确认报价后平台将会在第一时间把通知推送给您。")
                .setConfirmText("我知道了")
        // Closing the dialog finishes the screen and posts two events so the main fragment can
        // refresh its quoted orders and banner.
        dialog.setOnDismissListener {
            finish()
            EventBus.getDefault().post(AgentMainFragment.QuoteOrderEvent())
            EventBus.getDefault().post(AgentMainFragment.UpdateBannerOrderEvent())
        }
        dialog.show()

    }

    /** 初始化报价输入框 */
    private fun initPriceEt() {
        // Shared by every Enter press: only the first valid press with combinations asks whether
        // to keep stepping, and later ones step directly.
        var isFirstPressEnter = true
        val listener = TextView.OnEditorActionListener { _, i, event ->
            //回车事件
            if (
                i == EditorInfo.IME_ACTION_NEXT || i == EditorInfo.IME_ACTION_DONE || (event != null && 66 == event.keyCode && event.action == KeyEvent.ACTION_DOWN)
            ) {
                KeyboardUtil.hideSoftInputFromWindow()
                //回车报价
                if (agent_quote_price_et.text.toString().isBlank()) {
                    Toasty.normal(mContext, "您当前尚未填写正确的价格。").show()
                } else {
                    when {
                        // Orders without combinations submit at once; otherwise Enter moves on to
                        // the next combination.
                        this.mOrder.chooseGroup.isEmpty() -> {
                            submitQuote()
                        }
                        else -> {
                            willAutoQuoteRunner(isFirstPressEnter)
                        }
                    }
                    // Stays true while the field is blank, so the question is asked on the first
                    // press that carries a price.
                    isFirstPressEnter = false
                }
            }
            // Returning true marks every editor action as handled, so the keyboard's default next
            // or done step is not applied.
            true
        }
        agent_quote_price_et.isFocusable = true
        agent_quote_price_et.isFocusableInTouchMode = true
        agent_quote_price_et.requestFocus()
        agent_quote_price_et.setOnEditorActionListener(listener)
    }

    /** 即将自动下一轮报价，根据 [askAutoQuote] 决定是否询问用户是否继续 **/
    private fun willAutoQuoteRunner(askAutoQuote: Boolean) {
        // Does nothing once stepping has been stopped, for example after the agent cancels or base
        // prices were filled in.
        if (agent_quote_choose_group_view.isRunnable()) {
            if (askAutoQuote) askAutoQuoteRunner()
            else agent_quote_choose_group_view.runner()
        }
    }

    /** 询问是否要继续自动下一轮报价 */
    private fun askAutoQuoteRunner() {
        SweetAlertConfirmDialog(mContext)
                .setCustomImage(R.mipmap.ic_launcher_round)
                .setContentText("您是否要继续对其他条件组合进行报价？")
                .setConfirmText("继续报价")
                .setConfirmClickListener {
                    Toasty.normal(mContext, "已为您自动跳转到下一组条件组合，您只需要每次输入完价格后点击键盘上的“下一项”即可。").show()
                    agent_quote_choose_group_view.runner()
                    it.dismissWithAnimation()
                }.setCancelClickListener {
                    Toasty.normal(mContext, "若您还想要对其他条件组合进行报价，可直接手动选择条件组合输入价格即可。").show()
                    // Cancelling stops the automatic stepping, so later Enter presses in
                    // willAutoQuoteRunner do nothing.
                    agent_quote_choose_group_view.unregisterRunnable()
                    it.dismissWithAnimation()
                }
                .show()
    }

    /** 初始化条件组合View */
    private fun initChooseGroupView() {
        //订单没有条件组合时隐藏条件组合View
        if (mOrder.chooseGroup.isEmpty()) {
            agent_quote_choose_group_view.visibility = View.GONE
            return
        } else {
            val runnerChooseGroupList = RunnerChooseGroupHelper.getRunnerList(mOrder.category)
            runnerChooseGroupList.forEach {
                // Creates an entry with no price for every combination the category allows, so
                // prices can later be found by combination.
                mQuoteInfoList.add(QuoteInfo(chooseGroup = it))
            }
            // Starts with the order's own combination, so a confirm before any selection change
            // saves the typed price there.
            this.mChooseGroupList = this.mOrder.chooseGroup.sorted()
            agent_quote_choose_group_view.init(mOrder.category, mOrder.chooseGroup.sorted(), runnerChooseGroupList)
        }

        agent_quote_choose_group_view.onItemWillClick {
            // Records the combination the view passes as current and saves the field's text into
            // its entry.
            this.mChooseGroupList = it
            renderQuoteInfoPrice()
        }
        agent_quote_choose_group_view.onItemClick {
            // Loads the stored price for the clicked combination, or clears the field if none is
            // stored.
            agent_quote_price_et.setText(this.mQuoteInfoList.find { e -> e.chooseGroup.sorted() == it.sorted() }?.price ?: "")
        }
        agent_quote_choose_group_view.onRunnerFinish {
            // Reached when stepping has gone through all combinations; the flag chooses the dialog
            // text.
            submitQuote(startByRunner = true)
        }
    }

    private fun initConfirmBtn() {
        agent_quote_confirm_tv.onClick {
            // Saves the field's text into the current combination's entry first, so the last typed
            // price is included.
            renderQuoteInfoPrice()
            submitQuote()
        }
    }

    /** 提交报价 [startByRunner] 是否由于Runner轮询完成主动提交的 */
    private fun submitQuote(startByRunner: Boolean = false) {
        if (this.mOrder.chooseGroup.isNotEmpty()) {
            val price = this.mQuoteInfoList.find { e -> e.chooseGroup.sorted() == this.mOrder.chooseGroup.sorted() }?.price ?: ""
            // The price must parse as a nonzero whole number: "12.5" and "0" are both rejected.
            // Only the order's own combination is checked, so other entries may still be blank
            // when the list is sent.
            val hasQuoted = this.mOrder.chooseGroup.isNotEmpty() && price.isNotBlank() && price.toIntOrNull() != null && price.toIntOrNull() != 0
            if (hasQuoted) {
                showSubmitQuoteDialog(startByRunner)
            } else {
                Toasty.normal(mContext, "您尚未对客户选择的条件组合（高亮）进行报价，请先对其报价后再进行提交。").show()
            }
        } else {
            val price = this.agent_quote_price_et.text.toString()
            val priceInt = price.toIntOrNull()
            if (price.isNotBlank() && priceInt != null && priceInt != 0) {
                // Replaces any earlier entries with one holding the typed price, so only this
                // price is sent.
                this.mQuoteInfoList.clear()
                this.mQuoteInfoList.add(QuoteInfo(price = price))
                showSubmitQuoteDialog(startByRunner)
            } else {
                Toasty.normal(mContext, "您当前尚未填写正确的价格。").show()
            }
        }
    }

    /** 显示提交报价框 */
    private fun showSubmitQuoteDialog(startByRunner: Boolean) {
        SweetAlertConfirmDialog(mContext)
                .setContentText(
                        if (startByRunner) "已为您完成所有组合的跳转，是否要提交报价？客户可以浏览您报的每组价格，请检查无误后方可提交。"
                        else "您是否要提交报价？客户可以浏览您报的每组价格，请检查无误后方可提交。"
                )
                .setConfirmText("立即提交")
                .setConfirmClickListener {
                    // Sends every entry, including combinations left without a price.
                    mPresenter?.submitQuote(mQuoteInfoList)
                    it.dismissWithAnimation()
                }.show()
    }

    /** 渲染数据中的价格 */
    private fun renderQuoteInfoPrice() {
        // Writes the field's text into the entry whose combination matches mChooseGroupList; if no
        // entry matches, nothing is stored.
        this.mQuoteInfoList.find { e -> e.chooseGroup.sorted() == this.mChooseGroupList.sorted() }?.apply {
            this.price = agent_quote_price_et.text.toString()
        }
    }

    companion object {
        private const val INTENT_ORDER_ID = "orderId"

        private const val INTENT_OPEN_TYPE = "openType"

        private const val OPEN_TYPE_QUOTE = 1
        private const val OPEN_TYPE_IS_QUOTED = 2
        private const val OPEN_TYPE_DEFAULT = OPEN_TYPE_QUOTE

        fun openQuote(context: Context, orderId: Long) {
            // Opens the screen in quote mode, which offers the category's base prices.
            AnkoInternals.internalStartActivity(context, AgentQuoteActivity::class.java, arrayOf(
                    INTENT_ORDER_ID to orderId,
                    INTENT_OPEN_TYPE to OPEN_TYPE_QUOTE
            ))
        }

        fun openIsQuoted(context: Context, orderId: Long) {
            // Opens the screen in quoted mode, which loads the prices already quoted on this
            // order.
            AnkoInternals.internalStartActivity(context, AgentQuoteActivity::class.java, arrayOf(
                    INTENT_ORDER_ID to orderId,
                    INTENT_OPEN_TYPE to OPEN_TYPE_IS_QUOTED
            ))
        }


    }

    override fun attachLayoutId() = R.layout.agent_quote_activity
}
