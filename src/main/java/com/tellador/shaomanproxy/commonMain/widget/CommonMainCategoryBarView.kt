/*
 * Builds a white horizontal bar in code, holding a scrolling row of category tabs and a trailing
 * more icon. The attribute constructor creates both children. initView then attaches a horizontal
 * layout manager and an adapter over mCategories, and fills that list through renderData. The
 * checked tab is tracked only by its adapter index, mCheckedPos. The bind step reads that index to
 * color the label and show the underline, and tab taps and checkCategory change it before
 * redrawing every row. Callers register their callbacks through the two chainable setter methods,
 * which each return the bar itself.
 */
package com.tellador.shaomanproxy.commonMain.widget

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
import com.tellador.base.common.Res
import com.tellador.base.entity.Category
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import com.tellador.ui.adapter.SuperRvAdapter
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.onClick

class CommonMainCategoryBarView : LinearLayout {

    /**
     * Backing list passed to the adapter; renderData clears and refills this same list rather than
     * replacing it.
     */
    private val mCategories = mutableListOf<Category>()

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mImageView: ImageView

    /**
     * Adapter index of the highlighted tab, not a category id; index 0 is the entry renderData
     * inserts first. Assigning it directly does not redraw any rows.
     */
    var mCheckedPos = 0

    private var mMoreButtonClickListener: (() -> Unit)? = null

    var mItemCheckedListener: ((category: Category) -> Unit)? = null

    /**
     * 设置更多按钮的点击事件监听
     */
    fun onMoreButtonClickListener(listener: () -> Unit): CommonMainCategoryBarView {
        mMoreButtonClickListener = listener
        return this
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (layoutParams is MarginLayoutParams) {
            (layoutParams as MarginLayoutParams).marginStart = ScreenUtil.dp2px(12)
        }
        orientation = HORIZONTAL
        backgroundColor = ContextCompat.getColor(context, R.color.white)
        gravity = Gravity.CENTER
        // Zero width with weight 1 lets the tab list take all the width left over after the fixed
        // 50dp more icon.
        mRecyclerView = RecyclerView(context).apply {
            layoutParams = LayoutParams(
                0,
                ScreenUtil.dp2px(40),
                1F
            ).apply {
                marginStart = ScreenUtil.dp2px(20)
            }
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        addView(mRecyclerView)
        mImageView = ImageView(context).apply {
            layoutParams = MarginLayoutParams(
                ScreenUtil.dp2px(50),
                ScreenUtil.dp2px(35)
            )
            setPadding(
                ScreenUtil.dp2px(16),
                ScreenUtil.dp2px(2),
                ScreenUtil.dp2px(16),
                ScreenUtil.dp2px(8)
            )
            setImageResource(R.mipmap.common_main_category_bar_more)
            // The listener field is read at tap time, so a listener registered after construction
            // still takes effect.
            onClick {
                mMoreButtonClickListener?.invoke()
            }
        }
        addView(mImageView)
        initView()
    }

    private fun initView() {
        mRecyclerView.layoutManager = LinearLayoutManager(
            context, RecyclerView.HORIZONTAL, false
        )
        mRecyclerView.adapter = object : SuperRvAdapter<Category>(
            context,
            mCategories
        ) {
            // Returns a built view instead of a layout id. onBindDataToView finds the label at
            // child 0 and the underline at child 1, so this child order must be kept.
            override fun getItemLayoutID(viewType: Int): Any = LinearLayout(context).apply {
                orientation = VERTICAL
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dp2px(42))
                addView(
                    TextView(context).apply {
                        setPadding(
                            0, ScreenUtil.dp2px(6), ScreenUtil.dp2px(28), ScreenUtil.dp2px(4)
                        )
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        setTextColor(ContextCompat.getColor(context, R.color.dark_text))
                        layoutParams = MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                )
                addView(View(context).apply {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.skyblue))
                    layoutParams = MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(2)
                    )
                    (layoutParams as MarginLayoutParams).run {
                        marginEnd = ScreenUtil.dp2px(28)
                    }
                })
            }

            override fun onBindDataToView(holder: SuperRvViewHolder, bean: Category, position: Int) {
                val itemLayout = holder.itemView as ViewGroup

                val tvCategoryName = itemLayout.getChildAt(0) as TextView
                val underLineView = itemLayout.getChildAt(1) as View

                tvCategoryName.text = bean.name
                // Only the row whose index equals mCheckedPos gets the highlight color and a
                // visible underline. Every other row is reset explicitly, because recycled rows
                // may still show an earlier highlight.
                if(mCheckedPos == position){
                    tvCategoryName.setTextColor(ContextCompat.getColor(context, R.color.skyblue))
                    underLineView.visibility = View.VISIBLE
                } else {
                    tvCategoryName.setTextColor(ContextCompat.getColor(context, R.color.dark_text))
                    underLineView.visibility = View.GONE
                }
                itemLayout.onClick {
                    // Tapping the tab that is already checked does nothing and fires no callback.
                    // Otherwise every row is redrawn so the old tab loses its highlight, and then
                    // the listener receives the tapped category.
                    if (mCheckedPos == position) return@onClick
                    mCheckedPos = position
                    notifyDataSetChanged()
                    mItemCheckedListener?.invoke(bean)
                }
            }
        }

        renderData()
    }

    fun renderData() {
        mCategories.clear()
        // A name-only category always goes in at index 0 ahead of Res.categories. As a result,
        // each shared category sits one index later in the adapter than it does in Res.categories.
        mCategories.add(Category(name = "全部"))
        mCategories.addAll(Res.categories.toMutableList())
        mRecyclerView.adapter?.notifyDataSetChanged()
    }

    fun onItemCheckedListener(listener: (category: Category) -> Unit): CommonMainCategoryBarView {
        mItemCheckedListener = listener
        return this
    }

    fun checkCategory(categoryId: Int) {
        val adapter = (mRecyclerView.adapter as SuperRvAdapter<Category>)
        val categories = adapter.beans
        // Throws a RuntimeException when no adapter entry has this id. For example, with
        // Res.categories ids [5, 9] the entries are [leading entry, 5, 9], so checkCategory(9)
        // sets mCheckedPos to 2 and scrolls that tab to 200 px from the start.
        val category = categories.firstOrNull { it.id == categoryId } ?: throw RuntimeException("代办分类传入Id不正确")
        val pos = categories.indexOf(category)
        mCheckedPos = pos
        adapter.notifyDataSetChanged()
        (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos,200)
    }
}
