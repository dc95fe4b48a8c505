/*
 * Lets the user rate an order with a star bar, pick tag phrases from a two-column grid and type
 * free text, then passes all three to the presenter. fetchData creates the presenter. initView
 * builds the grid, then the rating listener, then the submit click. Each rating change refills
 * mContentList and empties mChooseList. The grid adapter reads mContentList for its rows and
 * mChooseList for its styling. A successful submit comes back through showSubmitSuccess, whose
 * dialog closes the screen.
 */
package com.tellador.shaomanproxy.comment

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.GradientDrawable
import android.widget.EditText
import android.widget.TextView

import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.utils.ScreenUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.ui.adapter.SuperRvAdapter

import es.dmoral.toasty.Toasty

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.jetbrains.anko.onClick
import org.jetbrains.anko.onRatingBarChange
import org.jetbrains.anko.startActivity

class CommentActivity : BaseActivity(), ICommentView {
  private var mPresenter: ICommentPresenter? = null
  /**
   * Handed to the grid adapter in initContentRv. The rating listener refills this same list in
   * place and then calls notifyDataSetChanged.
   */
  private val mContentList = mutableListOf<String>()
  /**
   * Tags the user has toggled on. They are sent unchanged on submit and cleared on every rating
   * change, so a choice from one tag set never carries over to the other.
   */
  private val mChooseList = mutableListOf<String>()
  /**
   * Offered only when the rating is exactly 5.
   */
  private val mGoodContentList = listOf("办事效率高", "价格优惠", "口碑评价棒", "服务态度好", "相处愉快", "太给力了")
  /**
   * Offered for ratings 1 through 4.
   */
  private val mBadContentList =
    listOf("电话响应慢", "有虚假信息", "服务态度差", "乱收费", "拿钱不办事", "其他原因")

  companion object {
    // Both open and the submit handler must use this same key.
    private const val INTENT_ORDER_ID: String = "orderId"

    // Stores the order id as a Long extra. The submit handler reads it with a default of 0, so a
    // launch that skips this method submits order id 0.
    fun open(context: Context, orderId: Long) {
      context.startActivity<CommentActivity>(INTENT_ORDER_ID to orderId)
    }
  }

  override fun onDestroy() {
    // Clears the presenter's references before the activity goes away, so a late success callback
    // reaches no view.
    mPresenter?.destroy()
    super.onDestroy()
  }

  override fun initView() {
    initContentRv()
    initRatingBar()
    this.findViewById<TextView>(R.id.comment_submit_tv).onClick {
      val orderId = getMContext().intent.getLongExtra(INTENT_ORDER_ID, 0)
      val rating = this.findViewById<MaterialRatingBar>(R.id.comment_rating_bar).rating
      val content = this.findViewById<EditText>(R.id.comment_content_et).text.toString()
      // Only a zero rating blocks submission; an empty tag list and empty text are both accepted.
      if (rating != 0f) {
        mPresenter?.submit(orderId, rating, mChooseList, content)
      } else {
        Toasty.normal(getMContext(), "您尚未选择评价分数").show()
      }
    }
  }

  override fun fetchData() {
    mPresenter = CommentPresenter()
    mPresenter?.init(this, DataManagerFactory.getDataManager())
  }

  private fun initRatingBar() {
    this.findViewById<MaterialRatingBar>(R.id.comment_rating_bar).onRatingBarChange { _, rating, _ ->
      mContentList.clear()
      mChooseList.clear()
      when (rating) {
        // Zero hides the tag title, and the grid stays empty because mContentList was just
        // cleared.
        0f -> {
          this.findViewById<TextView>(R.id.comment_rating_tv).text = "匿名评价接单人"
          this.findViewById<TextView>(R.id.comment_rating_tv)
            .setTextColor(ContextCompat.getColor(getMContext(), R.color.dark_text))
          this.findViewById<TextView>(R.id.comment_content_title_tv).visibility = View.GONE
        }
        // Ratings 1 to 4 all load the bad-tag list and differ only in their label.
        1f -> {
          this.findViewById<TextView>(R.id.comment_rating_tv).text = "非常不满意，各方面都很差"
          this.findViewById<TextView>(R.id.comment_rating_tv)
            .setTextColor(ContextCompat.getColor(getMContext(), R.color.orange))
          this.findViewById<TextView>(R.id.comment_content_title_tv).visibility = View.VISIBLE
          this.findViewById<TextView>(R.id.comment_content_title_tv).text = "指出不足"
          mContentList.addAll(mBadContentList)
        }
        2f -> {
          this.findViewById<TextView>(R.id.comment_rating_tv).text = "不满意，比较差"
          this.findViewById<TextView>(R.id.comment_rating_tv)
            .setTextColor(ContextCompat.getColor(getMContext(), R.color.orange))
          this.findViewById<TextView>(R.id.comment_content_title_tv).visibility = View.VISIBLE
          this.findViewById<TextView>(R.id.comment_content_title_tv).text = "指出不足"
          mContentList.addAll(mBadContentList)
        }
        3f -> {
          this.findViewById<TextView>(R.id.comment_rating_tv).text = "一般，需要改善"
          this.findViewById<TextView>(R.id.comment_rating_tv)
            .setTextColor(ContextCompat.getColor(getMContext(), R.color.orange))
          this.findViewById<TextView>(R.id.comment_content_title_tv).visibility = View.VISIBLE
          this.findViewById<TextView>(R.id.comment_content_title_tv).text = "指出不足"
          mContentList.addAll(mBadContentList)
        }
        4f -> {
          this.findViewById<TextView>(R.id.comment_rating_tv).text = "比较满意，但仍可改善"
          this.findViewById<TextView>(R.id.comment_rating_tv)
            .setTextColor(ContextCompat.getColor(getMContext(), R.color.orange))
          this.findViewById<TextView>(R.id.comment_content_title_tv).visibility = View.VISIBLE
          this.findViewById<TextView>(R.id.comment_content_title_tv).text = "指出不足"
          mContentList.addAll(mBadContentList)
        }
        // Only a full 5 switches the grid to the good-tag list.
        5f -> {
          this.findViewById<TextView>(R.id.comment_rating_tv).text = "非常满意，无可挑剔"
          this.findViewById<TextView>(R.id.comment_rating_tv)
            .setTextColor(ContextCompat.getColor(getMContext(), R.color.orange))
          this.findViewById<TextView>(R.id.comment_content_title_tv).visibility = View.VISIBLE
          this.findViewById<TextView>(R.id.comment_content_title_tv).text = "夸夸接单人吧"
          mContentList.addAll(mGoodContentList)
        }
      }
      // The adapter was already set by initContentRv, which initView calls before this method.
      this.findViewById<RecyclerView>(R.id.comment_content_rv).adapter?.notifyDataSetChanged()
    }
  }

  private fun initContentRv() {
    this.findViewById<RecyclerView>(R.id.comment_content_rv).apply {
      // Two tags per row; for example, six tags fill three rows.
      layoutManager = GridLayoutManager(getMContext(), 2)
      adapter = object : SuperRvAdapter<String>(getMContext(), mContentList) {
        // Builds each cell in code as a TextView, with no inflated layout: 25dp high, full width,
        // 8dp top and side margins, and centered 13dp text.
        override fun getItemLayoutID(viewType: Int): Any {
          return TextView(getMContext()).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(25)).apply {
              topMargin = ScreenUtil.dp2px(8)
              marginStart = ScreenUtil.dp2px(8)
              marginEnd = ScreenUtil.dp2px(8)
            }
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
          }
        }

        override fun onBindDataToView(
          holder: SuperRvViewHolder,
          bean: String,
          position: Int
        ) {
          (holder.itemView as TextView).apply {
            text = bean
            // Selection is matched by tag text, so each list's entries must stay distinct or
            // duplicate tags would toggle together. A selected tag is drawn as a filled orange box
            // with white text; any other tag gets a 1dp outline and gray text.
            if (mChooseList.contains(bean)) {
              background = GradientDrawable().apply {
                cornerRadius = ScreenUtil.dp2px(2).toFloat()
                setColor(ContextCompat.getColor(this@CommentActivity.getMContext(), R.color.orange))
              }
              setTextColor(
                ContextCompat.getColor(
                  this@CommentActivity.getMContext(),
                  R.color.white
                )
              )
            } else {
              background = GradientDrawable().apply {
                cornerRadius = ScreenUtil.dp2px(2).toFloat()
                setStroke(
                  ScreenUtil.dp2px(1), ContextCompat.getColor(
                    this@CommentActivity.getMContext(),
                    R.color.lightdark
                  )
                )
              }
              setTextColor(
                ContextCompat.getColor(
                  this@CommentActivity.getMContext(),
                  R.color.gray_text
                )
              )
            }
            // The listener is set again on every bind. It toggles this tag's membership in
            // mChooseList, then rebinds all rows so every cell's style matches the list.
            onClick {
              if (mChooseList.contains(bean)) {
                mChooseList.remove(bean)
              } else {
                mChooseList.add(bean)
              }
              notifyDataSetChanged()
            }
          }
        }

      }
    }
  }

  /**
   * Called by the presenter after a successful submit. The activity finishes however the dialog is
   * dismissed, whether by confirming or otherwise.
   */
  override fun showSubmitSuccess() {
    SweetAlertDialog(getMContext(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("评价成功")
      .setContentText("谢谢您的支持").setConfirmText("我知道了").apply {
        setOnDismissListener {
          finish()
        }
        show()
      }
  }

  override fun attachLayoutId(): Int = R.layout.comment_activity
}
