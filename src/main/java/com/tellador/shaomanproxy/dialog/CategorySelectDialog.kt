/*
 * Shows a full-screen category picker dialog with a "hot" grid holding the first 16 categories and
 * a collapsible "more" grid holding the rest. The constructor copies the global categories and
 * builds the dialog at once, and the `type` value picks the mode. In search mode (type 1), tapping
 * a category or submitting typed text hands a one-entry list to the listener and closes the
 * dialog. In every other type, categories toggle on and off up to a limit of five, counting an
 * optional typed service name. Submitting joins the chosen names with commas, sends them through
 * `CertInteractor.updateCategory`, and reports only a "success" or "failed" marker to the
 * listener.
 */
package com.tellador.shaomanproxy.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.support.design.widget.AppBarLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseDialog
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.common.SuperAdapter
import com.tellador.shaomanproxy.common.ViewHolder
import com.tellador.shaomanproxy.entity.Category
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.interactor.cert.CertInteractor
import com.tellador.shaomanproxy.ui.ScrollGridView
import com.tellador.base.utils.KeyboardUtil
import com.tellador.base.utils.ScreenUtil
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * Type 1 is search mode and any other value is selection mode; `showEdit` is read only in search
 * mode, where false hides the search bar.
 */
class CategorySelectDialog(
    private val context: Context,
    private val type: Int,
    private val listener: OnSelectorDismissListener,
    private val showEdit: Boolean = true
) : AdapterView.OnItemClickListener {//类别选择弹框

    /**
     * In search mode the list holds the picked or typed names; after a submit in selection mode it
     * holds only "success" or "failed".
     */
    interface OnSelectorDismissListener {
        fun onDismiss(res: List<String>)
    }//弹框关闭回调接口

    /**
     * Created by `initDialog` during construction, so every later method can rely on it being set.
     */
    private lateinit var dialog: BaseDialog
    /**
     * Names gathered so far; each add or remove replaces the immutable list with a new one.
     */
    private var res = listOf<String>()
    private lateinit var root: LinearLayout
    private lateinit var hotGrid: ScrollGridView
    private lateinit var moreGrid: ScrollGridView
    private lateinit var moreLL: LinearLayout
    private lateinit var searchEt: EditText
    private lateinit var okTv: TextView
    private lateinit var cancelIv: ImageView
    private lateinit var moreLineTop: View
    /**
     * Assigned only in selection mode; `highLightItem` and `submit` read it and run only in that
     * mode.
     */
    private lateinit var serviceInputEt: EditText
    private lateinit var moreLineBottom: View
    /**
     * Holds `copy()` results of `Res.categories`, so `checked` flags toggled here are set on these
     * copies and not on the shared entries.
     */
    private var mCategories = listOf<Category>()


    /**
     * Filling `mCategories` must come first, because `initDialog` passes it to the grids and marks
     * saved selections in it.
     */
    init {
        Res.categories.forEach { category ->
            mCategories = mCategories + category.copy()
        }
        initDialog()
    }

    @SuppressLint("InflateParams")
    private fun initDialog() {
        dialog = BaseDialog(context, R.style.CustomDialog)
        root = LayoutInflater.from(context).inflate(R.layout.dialog_category_select, null) as LinearLayout
        hotGrid = root.findViewById(R.id.category_select_hot_grid)
        moreGrid = root.findViewById(R.id.category_select_more_grid)
        moreLL = root.findViewById(R.id.category_select_more_ll)
        searchEt = root.findViewById(R.id.category_select_dialog_search_et)
        okTv = root.findViewById(R.id.category_select_dialog_ok_tv)
        cancelIv = root.findViewById(R.id.category_select_dialog_cancel_iv)
        moreLineTop = root.findViewById(R.id.category_select_more_line_top)
        moreLineBottom = root.findViewById(R.id.category_select_more_line_bottom)
        dialog.setContentView(root)
        val window = dialog.window!!
        // Pins the dialog to the top of the screen and sizes it to the full display width and
        // height further down.
        window.setGravity(Gravity.TOP)
        window.setWindowAnimations(R.style.DialogAnimation)
        window.setDimAmount(1.0f)
        val layoutParams = window.attributes
        layoutParams.x = 0
        layoutParams.y = 0
        layoutParams.width = context.resources.displayMetrics.widthPixels
        root.measure(0, 0)
        layoutParams.height = context.resources.displayMetrics.heightPixels
        window.attributes = layoutParams
        // Adapters are built before the saved selections are marked; the mode-specific setup below
        // runs before `show()`, so the first render already reflects those flags.
        setItems(mCategories)
        // `onItemClick` reads these tags to tell which grid a tap came from.
        hotGrid.tag = "hot"
        moreGrid.tag = "more"
        // 更多选项点击监听
        moreLL.onClick {
            // Expanding reveals the more grid and its divider lines and hides this toggle row
            // itself.
            if (moreGrid.visibility == View.GONE) {
                moreGrid.visibility = View.VISIBLE
                moreLineTop.visibility = View.VISIBLE
                moreLineBottom.visibility = View.VISIBLE
                moreLL.visibility = View.GONE
            } else {
                moreGrid.visibility = View.GONE
                moreLineTop.visibility = View.GONE
                moreLineBottom.visibility = View.GONE
            }
        }
        if (type == 1) {
            initType1()
        } else {
            //初始化用户已选服务类别
            val serviceCat = Res.user.userServiceCategory
            // The saved value is a comma-separated list of names. For example, "A,B" checks
            // categories A and B and sets `res` to [A, B].
            if (serviceCat.isNotEmpty()) {
                val serviceCategory = serviceCat.split(',')
                mCategories.forEach { category ->
                    serviceCategory.forEach { str ->
                        if (category.categoryName == str) {
                            category.checked = true
                            res = res.plus(str)
                        }
                    }
                }
            }
            root.findViewById<FrameLayout>(R.id.category_select_tip_title_fl).visibility = View.VISIBLE
            root.findViewById<AppBarLayout>(R.id.category_select_search_title).visibility = View.GONE
            root.findViewById<ImageView>(R.id.category_select_tip_close_iv).onClick {
                // Closing from the tip bar clears the result and dismisses; this handler itself
                // does not call the listener.
                res = emptyList()
                dialog.dismiss()
            }
            serviceInputEt = root.findViewById(R.id.category_select_service_input_et)//输入服务类别编辑框
            // If five categories are already saved, the free-text box starts disabled.
            serviceInputEt.isEnabled = res.size < 5
            val submit = root.findViewById<Button>(R.id.category_select_submit_btn)//提交按钮
            submit.visibility = View.VISIBLE
            val params = submit.layoutParams as RelativeLayout.LayoutParams
            // Lifts the submit button by the status-bar height.
            params.bottomMargin = ScreenUtil.getStatusBarHeight(context)
            submit.layoutParams = params
            submit.onClick {
                submit()
            }
        }
        dialog.show()
    }

    /**
     * 设置展示选项
     */
    private fun setItems(items: List<Category>) {
        // With an empty list no adapter or click listener is set, so neither grid responds.
        if (items.isNotEmpty()) {
            // The first 16 categories go to the hot grid and the rest to the more grid.
            hotGrid.adapter = object : SuperAdapter<Category>(context, items.subList(0, minOf(16, items.size)), R.layout.dialog_category_select_item) {
                @SuppressLint("SetTextI18n")
                override fun convert(holder: ViewHolder, item: Category) {
                    holder.setTextView(R.id.category_select_item_tv, item.categoryName)
                        .setImageGlide(R.id.category_select_item_iv, item.categoryImg)
                    val tv = holder.convertView.findViewById<TextView>(R.id.category_select_item_tv)
                    tv.apply {
                        // Names longer than five characters use 13 dip text instead of 15 so they
                        // fit the cell.
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (item.categoryName.length > 5) 13f else 15f)
                        if (type == 1) {//搜索模式
                            setTextColor(this@CategorySelectDialog.context.resources.getColor(R.color.black_text))
                        } else {//选择模式
                            // Checked items are drawn orange and bold, so recycled views show the
                            // current flags.
                            if (item.checked) {
                                setTextColor(this@CategorySelectDialog.context.resources.getColor(R.color.orange))
                                paint.isFakeBoldText = true
                            } else {
                                setTextColor(this@CategorySelectDialog.context.resources.getColor(R.color.black_text))
                                paint.isFakeBoldText = false
                            }
                        }
                    }
                }
            }

            // Same item binding as the hot grid, applied to the items after the first 16.
            moreGrid.adapter = object : SuperAdapter<Category>(context, items.subList(minOf(16, items.size), items.size), R.layout.dialog_category_select_item) {
                @SuppressLint("SetTextI18n")
                override fun convert(holder: ViewHolder, item: Category) {
                    holder.setTextView(R.id.category_select_item_tv, item.categoryName)
                        .setImageGlide(R.id.category_select_item_iv, item.categoryImg)
                    val tv = holder.convertView.findViewById<TextView>(R.id.category_select_item_tv)
                    tv.apply {
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (item.categoryName.length > 5) 13f else 15f)
                        if (type == 1) {//搜索模式
                            setTextColor(this@CategorySelectDialog.context.resources.getColor(R.color.black_text))
                        } else {//选择模式
                            if (item.checked) {
                                setTextColor(this@CategorySelectDialog.context.resources.getColor(R.color.orange))
                                paint.isFakeBoldText = true
                            } else {
                                setTextColor(this@CategorySelectDialog.context.resources.getColor(R.color.black_text))
                                paint.isFakeBoldText = false
                            }
                        }
                    }
                }
            }
            hotGrid.onItemClickListener = this
            moreGrid.onItemClickListener = this
        }
    }

    /**
     * 高亮选中项
     */
    private fun highLightItem(position: Int) {
        // `position` is an index into `mCategories`. Indices of 16 and above map to the more
        // grid's child at `position - 16`.
        val layout = if (position < 16) {
            hotGrid.getChildAt(position) as LinearLayout
        } else {
            moreGrid.getChildAt(position - 16) as LinearLayout
        }
        val tv = layout.findViewById<TextView>(R.id.category_select_item_tv)
        val checked = mCategories[position].checked
        // The colour is flipped from the old flag first; the limit check below undoes it when the
        // add is refused.
        if (!checked) {
            tv.setTextColor(context.resources.getColor(R.color.orange))
            tv.paint.isFakeBoldText = true
        } else {
            tv.setTextColor(context.resources.getColor(R.color.black_text))
            tv.paint.isFakeBoldText = false
        }
        // A typed service name uses one of the five slots. With text entered and four names
        // chosen, `max` is 4, so a fifth tap on an unchecked item takes the last branch.
        val max = if (serviceInputEt.text.isNotEmpty()) 4 else 5
        // Adds the item when under the limit and unchecked, and removes it whenever it was
        // checked, so removal is never blocked by the limit.
        if (res.size < max && !mCategories[position].checked) {
            mCategories[position].checked = true
            res = res.plus(mCategories[position].categoryName)
        } else if (mCategories[position].checked) {
            mCategories[position].checked = false
            res = res.minus(mCategories[position].categoryName)
        } else {
            // The add was refused, so the orange highlight set above is reverted and a toast
            // explains the limit.
            layout.setBackgroundColor(context.resources.getColor(R.color.white))
            tv.setTextColor(context.resources.getColor(R.color.black_text))
            tv.paint.isFakeBoldText = false
            context.toast("最多选择5个类别哦")
        }
        // The typed-name box is locked while all five slots are filled by grid choices.
        serviceInputEt.isEnabled = res.size != 5
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Turns the grid-local position into an `mCategories` index. For example, the third cell
        // of the more grid (position 2) becomes 18.
        val p = if (parent!!.tag == "hot") position else position + 16
        if (type == 1) {//搜索模式
            // Search mode reports the tapped name to the listener first and then dismisses.
            res = res.plus(mCategories[p].categoryName)
            listener.onDismiss(res)
            dialog.dismiss()
        } else {//选择模式
            highLightItem(p)
        }
    }

    /**
     * 搜索模式
     */
    private fun initType1() {
        if (showEdit) {
            // Send, Done or an Enter key-down appends the current text and closes. Returning false
            // leaves the event unconsumed.
            searchEt.setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN) {
                    res = res.plus(searchEt.text.toString())
                    dialog.dismiss()
                    listener.onDismiss(res)
                }
                false
            }
            searchEt.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The OK button is shown only while the search box has text.
                    if (searchEt.text.isEmpty()) {
                        okTv.visibility = View.GONE
                    } else {
                        okTv.visibility = View.VISIBLE
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            okTv.onClick {
                res = res.plus(searchEt.text.toString())
                dialog.dismiss()
                listener.onDismiss(res)
            }
        } else {
            root.findViewById<AppBarLayout>(R.id.category_select_search_title).visibility = View.GONE
        }
        // Cancel closes the dialog and hides the keyboard without calling the listener.
        cancelIv.onClick {
            dialog.dismiss()
            KeyboardUtil.hideSoftInputFromWindow()
        }
    }

    /**
     * 提交服务品类
     */
    private fun submit() {
        var items = res
        // The typed service name is appended after the grid choices.
        if (serviceInputEt.text.isNotEmpty()) {
            items = items.plus(serviceInputEt.text.toString())
        }
        if (items.isNotEmpty()) {
            // Builds a trailing-comma string and then drops the last character. For example, [A,
            // B] becomes "A,B," and then "A,B". The list is non-empty here, so the cut is always
            // within range.
            var str = ""
            items.forEach {
                str += "$it,"
            }
            val newStr = str.substring(0, str.length - 1)
            val helper = CertInteractor()
            helper.updateCategory(newStr, object : OnHttpFinishedListener<String> {
                override fun onSuccess(res: String) {
                    // Both outcomes close the dialog and pass a single marker word, not the chosen
                    // names.
                    dialog.dismiss()
                    listener.onDismiss(listOf("success"))
                }

                override fun onFailed(e: Throwable) {
                    dialog.dismiss()
                    listener.onDismiss(listOf("failed"))
                    e.printStackTrace()
                }

            })
        } else {
            // With nothing chosen or typed, a toast is shown and the dialog stays open.
            context.toast("尚未选择代办服务类型")
        }
    }
}
