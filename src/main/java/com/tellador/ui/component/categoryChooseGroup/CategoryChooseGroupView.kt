/*
 * A vertical selection panel built from the choose groups that Category.getChooseGroupList returns
 * for a category. Each group becomes a title row followed by a FlowLayout of tappable item cells,
 * so group k sits at child 2k and its FlowLayout at child 2k+1. Each group holds a single
 * selection, and the checked item is recognised by whether its TextView's background is the shared
 * mCheckedGd instance. init must run before anything else; runner() can then be called repeatedly
 * to replay the preset selections in mRunnerList one step per call, and any user tap stops that
 * replay for good.
 */
package com.tellador.ui.component.categoryChooseGroup

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tellador.base.entity.Category
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.widget.flowLayout.FlowLayout

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.onClick
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor

class CategoryChooseGroupView : LinearLayout {

    /**
     * Group k here maps to the FlowLayout at child index 2k+1, which every lookup below relies on.
     */
    private var mCategoryChooseGroupList: List<Category.ChooseGroup> = emptyList()
    /**
     * Holds the selected child ids; it is re-sorted ascending after each click, so its positions
     * stop matching groups. Listeners receive this same list instance.
     */
    private var mChooseGroupList: MutableList<Int> = ArrayList()
    /**
     * Holds the initial selection, one id per group in group order, so entry k must belong to
     * group k; used for reset and for the runner's skip test.
     */
    private var mOrderChooseGroupList: MutableList<Int> = ArrayList()
    private var mReadonly: Boolean = false

    /**
     * 工厂生成器是否能运行
     */
    private var mRunnable: Boolean = true

    /**
     * 构建器执行位置
     */
    private var mRunnerPos: Int = 0

    /**
     * 构建器列表
     */
    private var mRunnerList: List<List<Int>> = emptyList()

    /**
     * 点击回调
     */
    private var mOnItemClickListener: ((MutableList<Int>) -> Unit)? = null

    /**
     * 构建器执行完成回调
     */
    private var mOnRunnerFinishListener: (() -> Unit)? = null

    /**
     * Called before a click is handled, including a tap on the already selected item, which
     * returns right after it.
     */
    private var mOnItemWillClickListener: ((MutableList<Int>) -> Unit)? = null

    /**
     * false 不高亮显示选中板块
     * true 高亮显示选中板块
     */
    private var mHighLight: Boolean = true
    /**
     * Shrinks to half size around the centre over 800 ms; one instance serves every item and plays
     * only on runner-driven selections.
     */
    private val mScaleAnimation = ScaleAnimation(
        1.0f, 0.5f, 1.0f, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 800
    }
    /**
     * Both drawables must be set before any item is built, and their identity marks state, because
     * onItemViewClick compares backgrounds by reference.
     */
    private lateinit var mCheckedGd: GradientDrawable
    private lateinit var mUnCheckedGd: GradientDrawable


    constructor(context: Context) : super(context) {
        mCheckedGd = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.skyblue))
            cornerRadius = ScreenUtil.dp2px(5).toFloat()
        }
        mUnCheckedGd = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.lightgray))
            cornerRadius = ScreenUtil.dp2px(5).toFloat()
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mCheckedGd = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.skyblue))
            cornerRadius = ScreenUtil.dp2px(5).toFloat()
        }
        mUnCheckedGd = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.lightgray))
            cornerRadius = ScreenUtil.dp2px(5).toFloat()
        }
    }

    /**
     * 初始化 工厂生成器
     */
    fun init(
        category: String,
        chooseGroup: List<Int>,
    ) {
        // Makes init run at most once; later calls keep the existing views and selection.
        if(mCategoryChooseGroupList.isNotEmpty()) return
        mCategoryChooseGroupList = Category.getChooseGroupList(
            category
        )

        // If the category has no groups, the selection lists stay empty and initView adds no
        // children.
        if (mCategoryChooseGroupList.isNotEmpty()) {
            mChooseGroupList = chooseGroup.toMutableList()
            mOrderChooseGroupList = chooseGroup.toMutableList()
        }
        initView()
    }

    /**
     * Restores the initial ids and repaints each group without invoking any listener; overlays
     * made visible earlier stay visible.
     */
    fun resetDefaultChooseGroup() {
        mChooseGroupList = mOrderChooseGroupList.toMutableList()
        for ((pos, groupId) in mOrderChooseGroupList.withIndex()) {
            // Redraws the initial selection, which mChooseGroupList holds again.
            val flowLayout = getChildAt(pos * 2 + 1) as FlowLayout
            val index = getFlowLayoutChildPosByTag(flowLayout, groupId)
            highLightViewBoard(index, flowLayout)
        }
    }

    /**
     * 初始化 构建器
     */
    fun init(
        category: String,
        chooseGroup: List<Int>,
        runnerList: List<List<Int>>,
        highLight: Boolean = true
    ) {
        // Set before delegating so that the highlighting in initView reads the requested value.
        mHighLight = highLight
        init(category, chooseGroup)
        // Assigned even when init returned early, so a later call can still swap the replay list.
        mRunnerList = runnerList
    }

    fun onItemClick(onItemClickListener: (MutableList<Int>) -> Unit) {
        this.mOnItemClickListener = onItemClickListener
    }

    fun onRunnerFinish(onRunnerFinishListener: () -> Unit) {
        this.mOnRunnerFinishListener = onRunnerFinishListener
    }

    fun onItemWillClick(onItemWillClickListener: (MutableList<Int>) -> Unit) {
        this.mOnItemWillClickListener = onItemWillClickListener
    }

    /**
     * Blocks every selection change, both taps and runner steps, since both go through
     * onItemViewClick.
     */
    fun readonly() {
        mReadonly = true
    }

    fun isRunnable(): Boolean {
        return mRunnable
    }

    /**
     * After this, runner() returns at once and the finish callback is never invoked.
     */
    fun unregisterRunnable() {
        this.mRunnable = false
    }

    private fun initView() {
        orientation = VERTICAL

        for (title in mCategoryChooseGroupList) {
            addView(createGroupTitle(title.name))
            addView(createFlowLayout(title.children))
        }

        // Paints the initial selection; with mHighLight set, these items also get the overlay
        // frame.
        for ((pos, groupId) in mOrderChooseGroupList.withIndex()) {
            val flowLayout = getChildAt(pos * 2 + 1) as FlowLayout
            val index = getFlowLayoutChildPosByTag(flowLayout, groupId)
            highLightViewBoard(index, flowLayout)
        }
    }

    private fun getFlowLayoutChildPosByTag(flowLayout: FlowLayout, tag: Int): Int {
        for (i in 0 until flowLayout.childCount) {
            val child = flowLayout.getChildAt(i)
            // Every item gets its tag from child.id in createItemView, so the cast holds for cells
            // built here.
            if (child.tag as Int == tag) return i
        }
        // An id not found in the group falls back to the first cell.
        return 0
    }

    private fun createGroupTitle(title: String): LinearLayout {
        return LinearLayout(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            padding = ScreenUtil.dp2px(8)

            // A thin 3 x 14 dp accent bar in front of the group name.
            addView(View(context).apply {
                layoutParams =
                    ViewGroup.MarginLayoutParams(ScreenUtil.dp2px(3), ScreenUtil.dp2px(14))
                backgroundColor = ContextCompat.getColor(context, R.color.skyblue)
            })
            addView(TextView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                (layoutParams as ViewGroup.MarginLayoutParams).marginStart = ScreenUtil.dp2px(8)
                textColor = ContextCompat.getColor(context, R.color.skyblue)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                text = title
            })
        }
    }

    private fun createFlowLayout(children: List<Category.ChooseChild>): FlowLayout {
        return FlowLayout(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            children.forEachIndexed { index, child ->
                addView(createItemView(index, this, child))
            }
        }
    }

    private fun createItemView(
        pos: Int,
        flowLayout: FlowLayout,
        child: Category.ChooseChild
    ): View {
        return FrameLayout(context).apply {
            // Each cell has a fixed 90 x 32 dp size, with margins that space the cells in the
            // flow.
            layoutParams = ViewGroup.MarginLayoutParams(ScreenUtil.dp2px(90), ScreenUtil.dp2px(32)).apply {
                marginStart = ScreenUtil.dp2px(8)
                bottomMargin = ScreenUtil.dp2px(6)
            }

            // The tag is how ids are found again, both for initial lookup and for the previously
            // checked id in onItemViewClick.
            tag = child.id

            addView(TextView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                text = child.name

                // The TextView has no parent yet at this point, so setItemViewUnChecked finds no
                // overlay and uses the gray text colour.
                setItemViewUnChecked(this)

                // A user tap permanently stops the runner before the selection is applied.
                onClick { _ ->
                    mRunnable = false
                    onItemViewClick(pos, flowLayout, child.id)
                }
            })

            // This overlay frame stays GONE until highLightViewBoard shows it; nothing in this
            // class hides it again.
            addView(ImageView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                visibility = View.GONE

                val gd = GradientDrawable().apply {
                    setColor(ContextCompat.getColor(context, R.color.trans_skyblue))
                    setStroke(
                        ScreenUtil.dp2px(2),
                        ContextCompat.getColor(context, R.color.skyblue)
                    )
                    cornerRadius = ScreenUtil.dp2px(5).toFloat()
                }
                background = gd
            })
        }
    }

    private fun onItemViewClick(
        pos: Int,
        flowLayout: FlowLayout,
        childId: Int,
        showAnim: Boolean = false
    ) {
        if (mReadonly) return
        mOnItemWillClickListener?.invoke(mChooseGroupList)
        var oldChooseChildId = 0
        // One pass both finds the previously checked cell and repaints every cell, leaving only
        // pos checked.
        for (i in 0 until flowLayout.childCount) {
            val view = flowLayout.getChildAt(i) as FrameLayout
            val tv = view.getChildAt(0) as TextView
            if (tv.background == mCheckedGd) {
                // Tapping the current selection exits before the list or the click listener
                // change.
                if (pos == i) return
                oldChooseChildId = view.tag as Int
            }
            if (pos == i) {
                setItemViewChecked(tv)
                if(showAnim) {
                    tv.startAnimation(mScaleAnimation)
                }
            } else {
                setItemViewUnChecked(tv)
            }
        }
        // Example: with [3, 7] selected and 7 checked in this group, tapping id 5 gives [3, 5]. If
        // no cell was checked, id 0 is removed, which changes nothing unless 0 is in the list.
        mChooseGroupList.remove(oldChooseChildId)
        mChooseGroupList.add(childId)
        mChooseGroupList.sort()
        mOnItemClickListener?.invoke(mChooseGroupList)
    }

    /**
     * Unlike onItemViewClick, this does not touch mChooseGroupList or the listeners; it only
     * repaints, and it only ever shows overlays.
     */
    private fun highLightViewBoard(pos: Int, flowLayout: FlowLayout) {
        for (i in 0 until flowLayout.childCount) {
            val view = flowLayout.getChildAt(i) as FrameLayout
            val tv = view.getChildAt(0) as TextView
            val iv = view.getChildAt(1) as ImageView
            if (pos == i) {
                setItemViewChecked(tv)
                if (mHighLight) {
                    iv.visibility = View.VISIBLE
                }
            } else {
                setItemViewUnChecked(tv)
            }
        }
    }

    private fun setItemViewChecked(itemTv: TextView) {
        itemTv.textColor = ContextCompat.getColor(itemTv.context, R.color.white)
        itemTv.background = mCheckedGd
    }

    private fun setItemViewUnChecked(itemTv: TextView) {
        // The overlay is child 1 of the cell's FrameLayout; it is null before the TextView is
        // attached.
        val iv = itemTv.parent?.let {
            it as ViewGroup
            it.getChildAt(1)
        }

        val highLightColor = ContextCompat.getColor(itemTv.context, R.color.skyblue)
        val defaultColor = ContextCompat.getColor(itemTv.context, R.color.gray_text)

        // A cell whose overlay is displayed keeps blue text after being unchecked, so the initial
        // choice stays marked; isShown also needs the view chain to be visible.
        itemTv.textColor = if (iv != null && iv.isShown) highLightColor else defaultColor
        itemTv.background = mUnCheckedGd
    }

    /**
     * Each call applies at most one replay entry, so the caller paces the replay by calling this
     * repeatedly.
     */
    fun runner() {
        if(!mRunnable) return
        // Once every entry has been consumed, the finish callback runs once and the runner
        // disables itself.
        if (mRunnerPos == mRunnerList.size) {
            mOnRunnerFinishListener?.invoke()
            mRunnable = false
            return
        }
        //同一个构建器，跳过这个构建器，进入下一个构建器
        if (mRunnerList[mRunnerPos].sorted() == mOrderChooseGroupList.sorted()) {
            // Example: entry [7, 3] against initial [3, 7] compares equal after sorting, so it is
            // skipped and the next entry is tried in the same call.
            mRunnerPos += 1
            runner()
            return
        }
        // Entry position k is a group index, so each id is selected in FlowLayout 2k+1 with the
        // scale animation, and the click listeners fire for each one.
        mRunnerList[mRunnerPos].forEachIndexed { index, chooseId ->
            val flowLayout = getChildAt(index * 2 + 1) as FlowLayout
            val index = getFlowLayoutChildPosByTag(flowLayout, chooseId)
            onItemViewClick(index, flowLayout, chooseId, true)
        }
        // Advances only after applying, so the next call moves on to the following entry.
        mRunnerPos += 1

    }
}
