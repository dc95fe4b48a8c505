/*
 * Lets the user set a base price for each combination of option groups in one category, then
 * submits those prices through the presenter. initView resolves the category from the intent and
 * builds one QuoteInfo per runner-list entry. It also selects each group's first child as the
 * starting combination. fetchData then loads saved quotes, and setQuoteInfoList merges them into
 * that list by comparing sorted chooseGroup ids. The price field's text is copied into the
 * matching QuoteInfo before selection changes and before confirming. Submission keeps only
 * non-zero integer prices and asks for confirmation first.
 */
package com.tellador.shaomanproxy.agentQuote.baseQuote

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.Category
import com.tellador.base.entity.QuoteInfo
import com.tellador.base.utils.KeyboardUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.agentQuote.RunnerChooseGroupHelper
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.ui.component.categoryChooseGroup.CategoryChooseGroupView
import com.tellador.ui.widget.LastInputEditText
import com.tellador.ui.widget.SimpleTitleBar
import com.tellador.ui.widget.SweetAlertConfirmDialog
import es.dmoral.toasty.Toasty
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.onClick

class BaseQuoteActivity : BaseActivity(), IBaseQuoteView {

    /**
     * Created in fetchData and cleared in onDestroy, so every ?. call on it after onDestroy does
     * nothing.
     */
    private var mPresenter: IBaseQuotePresenter? = null

    /**
     * fetchData and the init helpers all read this, so initView must have set it before they run.
     */
    private lateinit var mCategory: Category

    override fun onDestroy() {
        mPresenter?.destroy()
        mPresenter = null
        super.onDestroy()
    }

    /**
     * Each entry is one combination. Its price is the raw typed string and is only validated at
     * submission.
     */
    private var mQuoteInfoList: MutableList<QuoteInfo> = mutableListOf()
    /**
     * Holds the selected child id of each group. It is always compared after sorting, so order
     * does not matter.
     */
    private var mChooseGroupList: MutableList<Int> = mutableListOf()

    override fun initView() {
        // A missing extra becomes id 0. The !! throws if getCategory returns null for the id.
        mCategory = Category.getCategory(mContext.intent.getIntExtra(INTENT_CATEGORY_ID, 0))!!
        findViewById<SimpleTitleBar>(R.id.base_quote_title)
            .setTitle("基础报价-${mCategory.name}")
        initChooseGroupView()
        initConfirmBtn()
        initPriceEt()
    }

    override fun fetchData() {
        mPresenter = BaseQuotePresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        mPresenter?.getBaseQuoteList(mCategory.id)
    }


    private fun initChooseGroupView() {
        val runnerList = RunnerChooseGroupHelper.getRunnerList(mCategory.name)
        runnerList.forEach { mQuoteInfoList.add(QuoteInfo(it)) }
        // The starting selection takes children[0] of every group. The cast throws if that child
        // is not a ChooseChild.
        Category.getChooseGroupList(mCategory.id).forEach {
            mChooseGroupList.add((it.children[0] as Category.ChooseChild).id)
        }
        findViewById<CategoryChooseGroupView>(R.id.base_quote_choose_group_view).apply {
            init(mCategory.name, mChooseGroupList, runnerList, false)
            // Adopts the list passed in, then stores the field's current text into the QuoteInfo
            // matching that list.
            onItemWillClick {
                mChooseGroupList = it.toMutableList()
                renderQuoteInfoPrice()
            }
            // Loads the saved price of the newly chosen combination into the field, or clears the
            // field when there is none.
            onItemClick {
                mChooseGroupList = it.toMutableList()
                val price = mQuoteInfoList.firstOrNull { v -> v.chooseGroup.sorted() == it.sorted() }?.price
                    ?: ""
                this@BaseQuoteActivity.findViewById<LastInputEditText>(R.id.base_quote_price_et).setText(price)
            }
            // The runner reaching its end leads to the same submission, only with different dialog
            // wording.
            onRunnerFinish {
                submitQuote(true)
            }
        }
    }

    private fun submitQuote(fromRunner: Boolean = false) {
        // For example, prices "", "abc", "0" and "15" leave only "15". A value such as "-5" also
        // passes, since it parses and is non-zero.
        val data = mQuoteInfoList.filter { !it.price.isBlank() && it.price.toIntOrNull() != null && it.price.toInt() != 0 }
        if (data.isNotEmpty()) {
            SweetAlertConfirmDialog(mContext)
                .setContentText(if (fromRunner) "已为您完成所有组合的跳转，是否要提交基础报价？" else "您是否要提交基础报价？")
                .setConfirmText("立即提交")
                .setConfirmClickListener {
                    // Sends the list filtered when the dialog was built, not one re-read at click
                    // time.
                    mPresenter?.submitQuote(mCategory.id, data)
                    it.dismissWithAnimation()
                }
                .show()
        }
        else {
            Toasty.normal(mContext, "您当前尚未填写正确的价格").show()
        }
    }

    private fun initConfirmBtn() {
        findViewById<TextView>(R.id.base_quote_confirm_tv).onClick {
            // Saves the text being edited first, so the current combination's price is included in
            // the submission.
            renderQuoteInfoPrice()
            submitQuote()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initPriceEt() {
        // Captured by the listener below. Only the first non-blank Enter asks about auto-quoting,
        // and later ones step the runner directly.
        var isFirstPressEnter = true
        findViewById<LastInputEditText>(R.id.base_quote_price_et).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            // "Next", "Done" or a hardware Enter press moves on to the next combination
            setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN))) {
                    KeyboardUtil.hideSoftInputFromWindow()
                    val text = findViewById<LastInputEditText>(R.id.base_quote_price_et)
                    // A blank field shows a toast and leaves the flag unchanged, so the next valid
                    // press still asks.
                    if (text.text.toString().isNotBlank()) {
                        willAutoQuoteRunner(isFirstPressEnter)
                        isFirstPressEnter = false
                    }
                    else {
                        Toasty.normal(mContext, "您当前尚未填写正确的价格。").show()
                    }
                }
                // Returns true in every case, so the key event is consumed.
                true
            }
        }
        val unit = Category.getUnit(mCategory.name)
        // The unit label is only set when the category has a unit. Otherwise the layout's text
        // stays.
        if (unit.isNotBlank()) {
            findViewById<TextView>(R.id.base_quote_unit_tv).text = "元/$unit"
        }
    }

    /**
     * Does nothing when the group view reports it is not runnable.
     */
    private fun willAutoQuoteRunner(askAutoQuote: Boolean) {
        findViewById<CategoryChooseGroupView>(R.id.base_quote_choose_group_view).run {
            if (isRunnable()) {
                if (askAutoQuote) askAutoQuoteRunner() else runner()
            }
        }
    }

    private fun askAutoQuoteRunner() {
        SweetAlertConfirmDialog(mContext)
            .setCustomImage(R.mipmap.ic_launcher_round)
            .setContentText("您是否要继续对其他条件组合进行报价？")
            .setConfirmText("继续报价")
            .setCancelText("暂不报价")
            .setConfirmClickListener {
                Toasty.normal(mContext, "已为您自动跳转到下一组条件组合，您只需要每次输入完价格后点击键盘上的“下一项”即可。").show()
                // Starts the runner so the user only has to enter prices while it moves between
                // combinations.
                findViewById<CategoryChooseGroupView>(R.id.base_quote_choose_group_view).runner()
                it.dismissWithAnimation()
            }
            .setCancelClickListener {
                Toasty.normal(
                    mContext,
                    "若您还想要对其他条件组合进行报价，可直接手动选择条件组合输入价格即可。"
                ).show()
                // Declining unregisters the runner, so later Enter presses depend on isRunnable
                // for that view.
                findViewById<CategoryChooseGroupView>(R.id.base_quote_choose_group_view).unregisterRunnable()
                it.dismissWithAnimation()
            }
            .show()
    }

    private fun renderQuoteInfoPrice() {
        // If no entry matches the current selection, the typed text is not stored.
        mQuoteInfoList.firstOrNull { it.chooseGroup.sorted() == mChooseGroupList.sorted() }
            ?.let {
                it.price = findViewById<LastInputEditText>(R.id.base_quote_price_et).text.toString()
            }
    }

    override fun showSubmitSuccess() {
        SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText("提交基础报价成功")
            .setConfirmText("我知道了")
            .apply {
                // The screen closes however the success dialog is dismissed.
                setOnDismissListener {
                    finish()
                }
                show()
            }
    }

    override fun setQuoteInfoList(list: List<QuoteInfo>) {
        // With no saved quotes, nothing is merged and the runner stays registered.
        if (list.isEmpty()) return
        // Saved items without a matching combination are ignored.
        list.forEach { item ->
            mQuoteInfoList.firstOrNull { it.chooseGroup.sorted() == item.chooseGroup.sorted() }
                ?.let {
                    it.price = item.price
                }
        }
        // Shows the first combination's price, which fits the starting selection built from each
        // group's first child.
        findViewById<LastInputEditText>(R.id.base_quote_price_et).setText(mQuoteInfoList[0].price)
        findViewById<CategoryChooseGroupView>(R.id.base_quote_choose_group_view).unregisterRunnable()
    }

    override fun attachLayoutId(): Int = R.layout.base_quote_activity

    companion object {
        private const val INTENT_CATEGORY_ID = "categoryId"

        /**
         * Starts this screen with categoryId under the key that initView reads.
         */
        fun open(context: Context, categoryId: Int) {
            AnkoInternals.internalStartActivity(
                context,
                BaseQuoteActivity::class.java,
                arrayOf(INTENT_CATEGORY_ID to categoryId)
            )
        }
    }
}
