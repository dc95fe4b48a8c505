/*
 * Renders one agent's profile as a card with a front side (profile, badges, stats and action
 * buttons) and an optional back side (business details), flipping between them with a pair of
 * animator sets. A caller first calls init, which stores the agent and two callbacks and then
 * fills the card, wires its touch handlers and, only when a business introduction exists, prepares
 * the flip. flipCard records which side was showing in mIsCardShown before both animations start,
 * and hideBackCard reads that flag once the incoming animation ends to hide the old side and lock
 * or unlock scrolling of the enclosing list. Taps on the avatar image are reported through the
 * optional layout-click listener, with a flag telling single from double taps.
 */
package com.tellador.ui.component.agentShow

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.maple.msdialog.ActionSheetDialog
import com.tellador.base.entity.AgentUser
import com.tellador.base.utils.AnimUtil
import com.tellador.base.utils.PermissionUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.component.agentShow.util.FrescoUtil
import com.tellador.ui.component.agentUser.AgentUserCommentListDialog
import com.tellador.ui.helper.GestureHelper
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onTouch

class AgentShowView : FrameLayout {
    constructor(context: Context) : super(context){
        // Both animator sets are vals with no initializer, so every constructor must load them.
        mRightOutSet = AnimatorInflater.loadAnimator(getContext(), R.animator.card_right_out_anim) as AnimatorSet
        mLeftInSet = AnimatorInflater.loadAnimator(getContext(), R.animator.card_left_in_anim) as AnimatorSet
        // The card is inflated without attaching to this layout and then added by hand; only this
        // constructor adds it.
        mAgentShowCardView = LayoutInflater.from(context).inflate(R.layout.agent_show_card, this, false)
        this.addView(mAgentShowCardView)

    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        mRightOutSet = AnimatorInflater.loadAnimator(getContext(), R.animator.card_right_out_anim) as AnimatorSet
        mLeftInSet = AnimatorInflater.loadAnimator(getContext(), R.animator.card_left_in_anim) as AnimatorSet
    }

    /**
     * Set by init; the card-building code and every click handler read it, so init must run before
     * any of them.
     */
    private lateinit var mAgentUser: AgentUser
    private lateinit var mChatListener: (toUserId: String)->Unit
    private lateinit var mAssignOrderListener: (agentCategory: String, destUserId: Long)->Unit

    private lateinit var mAgentShowCardView: View
    /**
     * Holds whether the front side was visible when the last flip began, not its current state.
     */
    private var mIsCardShown: Boolean = false

    private val mRightOutSet: AnimatorSet
    private val mLeftInSet: AnimatorSet


    /**
     * Called on every init, so it clears and rebuilds dynamic content instead of appending to it.
     */
    @SuppressLint("SetTextI18n")
    private fun initAgentShowCardView() {
        val c_shape = GradientDrawable()
        c_shape.cornerRadius = ScreenUtil.dp2px(5).toFloat()
        c_shape.setColor(Color.parseColor("#F2EEEB"))
        mAgentShowCardView.background = c_shape
        //头像
        FrescoUtil().setImage(mAgentShowCardView.findViewById(R.id.agent_show_card_bgavatar_iv), mAgentUser.bgAvatar)

        //昵称
        mAgentShowCardView.findViewById<TextView>(R.id.agent_show_card_nickname_tv).text = mAgentUser.nickname

        //分类标签
        mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_category_ll).removeAllViews()
        // One rounded, semi-transparent label per category; an empty category list leaves the row
        // blank.
        for(item in mAgentUser.agentCategory) {
            val agentCategoryTv = TextView(context)
            val c_shape = GradientDrawable()
            c_shape.setColor(Color.parseColor("#3A000000"))
            c_shape.cornerRadius = ScreenUtil.dp2px(10).toFloat()
            agentCategoryTv.background = c_shape
            agentCategoryTv.setTextColor(ContextCompat.getColor(context, R.color.white))
            // These padding values are raw pixels, while the corner radius and margin are
            // converted from dp.
            agentCategoryTv.setPadding(6, 0, 6, 0)
            // Both -2 values are WRAP_CONTENT, so each label sizes to its text.
            agentCategoryTv.layoutParams = ViewGroup.MarginLayoutParams(-2, -2)
            (agentCategoryTv.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = ScreenUtil.dp2px(4)
            agentCategoryTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            agentCategoryTv.text = item
            mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_category_ll).addView(agentCategoryTv)
        }

        //实名认证
        if (mAgentUser.realCerted) {
            mAgentShowCardView.findViewById<ImageView>(R.id.agent_show_card_real_certed_iv).setImageResource(R.mipmap.agent_show_real_certed)
        } else {
            mAgentShowCardView.findViewById<ImageView>(R.id.agent_show_card_real_certed_iv).setImageResource(R.mipmap.agent_show_real_certed_nor)
        }

        //存在商家信息，则显示商家认证
        if (mAgentUser.businessName.length > 0) {
            mAgentShowCardView.findViewById<ImageView>(R.id.agent_show_card_business_certed_iv).setImageResource(R.mipmap.agent_show_business_certed)
        } else {
            mAgentShowCardView.findViewById<ImageView>(R.id.agent_show_card_business_certed_iv).setImageResource(R.mipmap.agent_show_business_certed_nor)
        }

        //在线接单
        if (mAgentUser.onlineAble) {
            mAgentShowCardView.findViewById<ImageView>(R.id.agent_show_card_online_able_iv).setImageResource(R.mipmap.agent_show_online_able)
        } else {
            mAgentShowCardView.findViewById<ImageView>(R.id.agent_show_card_online_able_iv).setImageResource(R.mipmap.agent_show_online_able_nor)
        }

        //vip
        if (mAgentUser.vip) {
            mAgentShowCardView.findViewById<ImageView>(R.id.agent_show_card_vip_iv).setImageResource(R.mipmap.agent_show_vip)
        } else {
            mAgentShowCardView.findViewById<ImageView>(R.id.agent_show_card_vip_iv).setImageResource(R.mipmap.agent_show_vip_nor)
        }

        //城市
        mAgentShowCardView.findViewById<TextView>(R.id.agent_show_card_city_tv).text = mAgentUser.agentCity

        //信用积分
        mAgentShowCardView.findViewById<TextView>(R.id.agent_show_card_credit_score_tv).text = mAgentUser.creditScore.toString()

        //接单数量
        mAgentShowCardView.findViewById<TextView>(R.id.agent_show_card_order_count_tv).text = mAgentUser.countOrderPcs.toString()

        //完成反馈
        mAgentShowCardView.findViewById<TextView>(R.id.agent_show_card_finish_feedback_tv).text = "${mAgentUser.finishFeedback}%"

        //好评反馈
        mAgentShowCardView.findViewById<TextView>(R.id.agent_show_card_positive_feedback_tv).text = "${mAgentUser.positiveFeedback}%"

        // Turns raw touches on the avatar into single or double taps; the layout listener gets
        // false for a single tap and true for a double tap.
        val gestureHelper = GestureHelper(context)
        //图片
        gestureHelper.setOnClickListener(object: GestureHelper.OnClickListener {
            override fun OnClick() {
                mOnLayoutClickListener?.invoke(false)
            }

            override fun OnDoubleClick() {
                mOnLayoutClickListener?.invoke(true)
            }
        })
        mAgentShowCardView.findViewById<SimpleDraweeView>(R.id.agent_show_card_bgavatar_iv).isClickable = true
        mAgentShowCardView.findViewById<SimpleDraweeView>(R.id.agent_show_card_bgavatar_iv).setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // The helper's return value decides whether the avatar consumes the touch.
                return gestureHelper.onTouchEvent(event)
            }
        })

        //阴影区域
        mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_shadow_ll).onClick {
            mOnLayoutClickListener?.invoke(false)
        }
        // While the bottom panel is hidden, the first touch slides it in and consumes the event,
        // so the click handler above does not fire; once the panel is shown, touches fall through
        // to that click.
        mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_shadow_ll).onTouch { v, event ->
            if (!mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_bottom_ll).isShown) {
                AnimUtil.showAnimFromBottom(mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_bottom_ll))
                true
            } else {
                false
            }
        }
        // Same reveal rule for touches on the card itself; once the panel is visible the event
        // goes to this view's own touch handling.
        mAgentShowCardView.onTouch { v, event ->
            if (!mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_bottom_ll).isShown) {
                AnimUtil.showAnimFromBottom(mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_bottom_ll))
                true
            } else {
                super.onTouchEvent(event)
            }
        }
        // Touches on the badge row are always consumed, whether or not they reveal the panel.
        mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_badge_ll).onTouch { v, event ->
            if (!mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_bottom_ll).isShown) {
                AnimUtil.showAnimFromBottom(mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_bottom_ll))
            }
            true
        }

        //打电话
        mAgentShowCardView.findViewById<FloatingActionButton>(R.id.agent_show_card_call_fab).onClick {
            PermissionUtil.call(context, mAgentUser.tel)
        }

        //指定下单
        mAgentShowCardView.findViewById<FloatingActionButton>(R.id.agent_show_card_order_fab).onClick {
            // Builds a sheet with one entry per category; picking one passes that category and the
            // agent id to the assign-order callback.
            ActionSheetDialog(context)
                .setTitle("请选择您要指定下单的分类", ContextCompat.getColor(context, R.color.gray_text), 0, false)
                .setCancelText("取消", ContextCompat.getColor(context, R.color.blue), 0, false)
                .apply {
                    for (item in mAgentUser.agentCategory) {
                        addSheetItem(item,
                            ContextCompat.getColor(context, R.color.skyblue),
                            ActionSheetDialog.OnSheetItemClickListener {
                                // Each listener captures its own loop item, so the chosen category
                                // is the one reported.
                                mAssignOrderListener(item, mAgentUser.id)
                            })
                    }
                }
                .show()
        }

        //评价列表
        mAgentShowCardView.findViewById<FloatingActionButton>(R.id.agent_show_card_comment_fab).onClick {
            // Opens the comment list dialog for this agent's id.
            AgentUserCommentListDialog(context).init(mAgentUser.id)
        }

        //发起对话
        mAgentShowCardView.findViewById<FloatingActionButton>(R.id.agent_show_card_chat_fab).onClick {
            // The chat callback receives the id as a string, while the assign-order callback
            // receives it as a Long.
            mChatListener(mAgentUser.id.toString())
        }

        // Flip support is wired up only when there is a business introduction; otherwise the
        // switch icon is removed from the layout.
        if (mAgentUser.businessIntroduce.isNotEmpty()) {
            mAgentShowCardView.findViewById<ImageView>(R.id.agent_show_card_business_switch_iv).visibility = View.VISIBLE
            // The business view gets flipCard as its callback, so it can flip the card back to the
            // front.
            mAgentShowCardView.findViewById<AgentShowBusinessView>(R.id.agent_show_card_business_view).init(
                    mAgentUser.businessName,
                    mAgentUser.businessPhoto,
                    mAgentUser.businessIntroduce
            ) { flipCard() }

            mAgentShowCardView.findViewById<ImageView>(R.id.agent_show_card_business_switch_iv).onClick {
                flipCard()
            }

            // Listeners are reset here on each init, so rebinding the same view does not stack
            // them.
            setAnimators()

            setCameraDistance()
        } else {
            mAgentShowCardView.findViewById<ImageView>(R.id.agent_show_card_business_switch_iv).visibility = View.GONE
        }
    }

    // 卡牌翻转动画加载及处理
    private fun setAnimators() {
        // Clears listeners added by an earlier init before adding fresh ones.
        mRightOutSet.removeAllListeners()
        mLeftInSet.removeAllListeners()
        mRightOutSet.addListener(object: AnimatorListenerAdapter(){
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                // Blocks clicks on the card from the moment the outgoing side starts to turn.
                mAgentShowCardView.isClickable = false
            }
        })
        mLeftInSet.addListener(object: AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                mAgentShowCardView.isClickable = true
                // Runs only after the incoming side finishes, so the old side stays visible for
                // the whole rotation.
                hideBackCard()
            }
        })
    }

    // 相机距离设定，视角转换
    private fun setCameraDistance() {
        // Scaled by screen density, for example density 2.0 gives 32000; a larger camera distance
        // reduces perspective distortion while the side rotates.
        val distance = 16000
        val scale = resources.displayMetrics.density * distance
        mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_ll).cameraDistance = scale
        mAgentShowCardView.findViewById<AgentShowBusinessView>(R.id.agent_show_card_business_view).cameraDistance = scale
    }

    // 执行动画
    private fun flipCard() {
        // Captured before any visibility change so hideBackCard later knows which side to hide.
        mIsCardShown = mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_ll).isShown

        // Front showing: the business view is made visible, the front turns out and the business
        // view turns in. Otherwise the roles are swapped. Both sets start together.
        if (mIsCardShown) {
            mAgentShowCardView.findViewById<AgentShowBusinessView>(R.id.agent_show_card_business_view).visibility = View.VISIBLE
            mRightOutSet.setTarget(mAgentShowCardView.findViewById(R.id.agent_show_card_ll))
            mLeftInSet.setTarget(mAgentShowCardView.findViewById(R.id.agent_show_card_business_view))
            mRightOutSet.start()
            mLeftInSet.start()
        } else {
            mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_ll).visibility = View.VISIBLE
            mRightOutSet.setTarget(mAgentShowCardView.findViewById(R.id.agent_show_card_business_view))
            mLeftInSet.setTarget(mAgentShowCardView.findViewById(R.id.agent_show_card_ll))
            mRightOutSet.start()
            mLeftInSet.start()
        }
    }

    /**
     * Flips only when the front is not visible, bringing the card back to its front side; it does
     * nothing if the front is already showing.
     */
    fun checkAndFlipCard(){
        mIsCardShown = mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_ll).isShown
        if(!mIsCardShown){
            flipCard()
        }
    }

    // 隐藏卡牌
    private fun hideBackCard() {
        // A true flag means the card has just flipped to the business side, so the front is hidden
        // and scrolling of the ancestor list four levels up is turned off; the other branch hides
        // the business side and turns scrolling back on. This requires that exact parent chain.
        if (mIsCardShown) {
            mAgentShowCardView.findViewById<LinearLayout>(R.id.agent_show_card_ll).visibility = View.GONE
            (parent.parent.parent.parent as AgentShowRecyclerView).setScrollEnable(false)
        } else {
            mAgentShowCardView.findViewById<AgentShowBusinessView>(R.id.agent_show_card_business_view).visibility = View.GONE
            (parent.parent.parent.parent as AgentShowRecyclerView).setScrollEnable(true)
        }
    }

    /**
     * Fields are assigned before the card is built, because building reads the agent and the click
     * handlers call these callbacks.
     */
    fun init(agentUser: AgentUser, assignOrderListener: (agentCategory: String, destUserId: Long) -> Unit, chatListener: (toUserId: String) -> Unit) {
        mAgentUser = agentUser
        mChatListener = chatListener
        mAssignOrderListener = assignOrderListener
        initAgentShowCardView()
    }

    /**
     * Nullable, so taps that arrive before onLayoutClick is called are ignored.
     */
    private var mOnLayoutClickListener: ((isDoubleClick: Boolean) -> Unit)? = null
    fun onLayoutClick(listener: (isDoubleClick: Boolean) -> Unit) {
        mOnLayoutClickListener = listener
    }
}
