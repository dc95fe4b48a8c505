/*
 * A bottom dialog with a four-column grid of the categories copied from Res.categories at
 * construction. The caller sets a type and callbacks through the inner Builder. create() then lays
 * out the title and, for TYPE_UPDATE only, the tip and confirm button. Taps go to onItemClick:
 * order and select types close the dialog and report one category's name or id. Update mode
 * toggles ids in mCheckedIds and rebinds the cell, and confirmUpdate reports the checked ids in
 * list order. The adapter reads mType and mCheckedIds on each bind to draw highlights and the 基础报价
 * entry.
 */
package com.tellador.ui.component

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tellador.base.common.Res
import com.tellador.base.entity.Category
import com.tellador.base.entity.UserInfo
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.adapter.SuperRvAdapter
import es.dmoral.toasty.Toasty
import org.jetbrains.anko.onClick

/**
 * 分类选择弹框，从底部弹出，列出 Res.categories 中的全部分类。
 * 通过 Builder 设置类型和回调后 create() 得到弹框：
 * 1 下单：点选一个分类，回调分类名称
 * 2 选择：点选一个分类，回调分类 id
 * 3 设置：多选用户可服务的分类（预选 UserInfo.categoryList），确定后回调 id 列表；
 *   每个分类带“基础报价”入口，回调该分类 id
 */
class AgentCategoryDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    /**
     * initView reads this once for the title, tip and confirm button, so set it before create();
     * only exactly TYPE_UPDATE shows those update controls.
     */
    private var mType = TYPE_ORDER
    /**
     * Each listener is optional; when it is unset, the matching tap or confirm still dismisses but
     * reports nothing.
     */
    private var mOrderListener: ((categoryName: String) -> Unit)? = null
    private var mSelectListener: ((categoryId: Int) -> Unit)? = null
    private var mUpdateListener: ((categoryIdList: List<Int>) -> Unit)? = null
    private var mBaseQuoteListener: ((categoryId: Int) -> Unit)? = null

    /** 设置模式下已勾选的分类 id */
    private val mCheckedIds = LinkedHashSet<Int>()

    /**
     * A copy taken when the dialog is constructed; later changes to Res.categories are not seen by
     * the grid.
     */
    private val mCategories: MutableList<Category> = Res.categories.toMutableList()

    /**
     * An inner class, so it is made from a dialog instance, as in
     * AgentCategoryDialog(ctx).Builder(); each setter writes straight into that dialog's fields.
     */
    inner class Builder {

        fun setAgentCategoryType(type: Int): Builder {
            mType = type
            return this
        }

        fun onOrder(listener: (categoryName: String) -> Unit): Builder {
            mOrderListener = listener
            return this
        }

        fun onSelect(listener: (categoryId: Int) -> Unit): Builder {
            mSelectListener = listener
            return this
        }

        fun onUpdate(listener: (categoryIdList: List<Int>) -> Unit): Builder {
            mUpdateListener = listener
            return this
        }

        fun onBaseQuote(listener: (categoryId: Int) -> Unit): Builder {
            mBaseQuoteListener = listener
            return this
        }

        // Builds the views with the type and listeners set so far; the dialog is returned but not
        // shown.
        fun create(): Dialog {
            initView()
            return this@AgentCategoryDialog
        }
    }

    private fun initView() {
        setContentView(R.layout.agent_category_dialog)
        window!!.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // 底部弹框占屏幕高度的 60%
                height = (ScreenUtil.getScreenSize(context)[1].toDouble() * 0.6).toInt()
            }
            setWindowAnimations(R.style.BaseDialog_BottomAnimation)
        }
        findViewById<TextView>(R.id.agent_category_dialog_title_tv).text = when (mType) {
            TYPE_ORDER -> "请选择您的需求类型"
            TYPE_SELECT -> "全部分类"
            else -> "设置${UserInfo.agentTitle}分类"
        }
        findViewById<TextView>(R.id.agent_category_dialog_close_tv).onClick { dismiss() }
        // For update mode, pre-check the user's categories and show the tip and confirm button.
        if (mType == TYPE_UPDATE) {
            // 预选用户已有的分类，已不存在的分类 id 不保留
            val categoryIds = mCategories.map { it.id }
            // If UserInfo.categoryList is [2, 9] and only 2 is among mCategories, only 2 starts
            // checked.
            mCheckedIds.addAll(UserInfo.categoryList.filter { categoryIds.contains(it) })
            findViewById<TextView>(R.id.agent_category_dialog_tip_tv).apply {
                visibility = View.VISIBLE
                text = "可多选，点击分类下方的“基础报价”可设置该分类的默认报价"
            }
            findViewById<TextView>(R.id.agent_category_dialog_confirm_tv).apply {
                visibility = View.VISIBLE
                setBackgroundColor(ContextCompat.getColor(context, R.color.skyblue))
                onClick { confirmUpdate() }
            }
        }
        findViewById<RecyclerView>(R.id.agent_category_dialog_rv).apply {
            // Four cells per row.
            layoutManager = GridLayoutManager(this@AgentCategoryDialog.context, 4)
            adapter = CategoryAdapter()
        }
    }

    /**
     * The position and adapter let a toggle rebind only the tapped cell.
     */
    private fun onItemClick(category: Category, position: Int, adapter: CategoryAdapter) {
        when (mType) {
            TYPE_ORDER -> {
                dismiss()
                mOrderListener?.invoke(category.name)
            }
            TYPE_SELECT -> {
                dismiss()
                mSelectListener?.invoke(category.id)
            }
            else -> {
                // remove returns false when the id was not checked, so a single tap flips the
                // state: checked ids are removed and others are added.
                if (!mCheckedIds.remove(category.id)) {
                    mCheckedIds.add(category.id)
                }
                // Rebinds only this cell, so its border, text colour and weight follow the new
                // state.
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Refuses an empty choice with a toast and keeps the dialog open. Otherwise it dismisses and
     * reports the checked ids in category-list order: categories [3, 1, 7] with 7 then 3 checked
     * give [3, 7].
     */
    private fun confirmUpdate() {
        if (mCheckedIds.isEmpty()) {
            Toasty.normal(context, "请至少选择一个${UserInfo.agentTitle}分类").show()
            return
        }
        // 按分类列表的顺序交出
        val idList = mCategories.map { it.id }.filter { mCheckedIds.contains(it) }
        dismiss()
        mUpdateListener?.invoke(idList)
    }

    /**
     * Binds mCategories itself, so adapter positions match the list indexes used in onItemClick.
     */
    private inner class CategoryAdapter : SuperRvAdapter<Category>(context, mCategories) {

        override fun getItemLayoutID(viewType: Int): Any = R.layout.agent_category_dialog_item

        override fun onBindDataToView(holder: SuperRvViewHolder, bean: Category, position: Int) {
            val skyblue = ContextCompat.getColor(context, R.color.skyblue)
            // Always false outside update mode, so the order and select grids are never
            // highlighted.
            val checked = mType == TYPE_UPDATE && mCheckedIds.contains(bean.id)
            holder.itemView.apply {
                // 选中的分类描边高亮
                background = GradientDrawable().apply {
                    cornerRadius = ScreenUtil.dp2px(6).toFloat()
                    setColor(ContextCompat.getColor(context, R.color.white))
                    if (checked) {
                        setStroke(ScreenUtil.dp2px(1), skyblue)
                    }
                }
                findViewById<ImageView>(R.id.agent_category_dialog_item_iv).apply {
                    // 图标画在主题色圆底上
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(skyblue)
                    }
                    // The icon is looked up by category id, not taken from the bound Category's
                    // own fields.
                    GlideUtil.setImage(this, Category.getCategoryIcon(bean.id))
                }
                findViewById<TextView>(R.id.agent_category_dialog_item_name_tv).apply {
                    text = bean.name
                    setTextColor(if (checked) skyblue else ContextCompat.getColor(context, R.color.dark_text))
                    typeface = if (checked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
                findViewById<TextView>(R.id.agent_category_dialog_item_quote_tv).apply {
                    if (mType == TYPE_UPDATE) {
                        visibility = View.VISIBLE
                        setTextColor(skyblue)
                        background = GradientDrawable().apply {
                            cornerRadius = ScreenUtil.dp2px(10).toFloat()
                            setStroke(ScreenUtil.dp2px(1), skyblue)
                        }
                        // The 基础报价 view has its own click listener, so tapping it reports the id
                        // without toggling the cell.
                        onClick { mBaseQuoteListener?.invoke(bean.id) }
                    } else {
                        visibility = View.GONE
                    }
                }
                // Uses the position captured at bind time; notifyItemChanged rebinds the cell and
                // captures it again.
                onClick { onItemClick(bean, position, this@CategoryAdapter) }
            }
        }
    }

    /**
     * Values for setAgentCategoryType; any other value falls into the update branches of the title
     * and click handling without the update controls.
     */
    companion object {
        /** 下单 */
        const val TYPE_ORDER = 1
        /** 选择 */
        const val TYPE_SELECT = 2
        /** 设置可服务的分类 */
        const val TYPE_UPDATE = 3
    }
}
