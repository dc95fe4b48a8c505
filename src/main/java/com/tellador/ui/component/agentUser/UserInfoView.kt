/*
 * Builds a vertical profile card showing either an agent user's or a customer's details. The
 * two-argument constructor inflates a shared header layout and stacks a business section and a
 * comment section under it, each 8dp lower. One of the two init overloads must then be called. The
 * agent overload fills all three parts. The customer overload fills the header, hides the other
 * two sections and hides the header pieces that only agents have.
 */
package com.tellador.ui.component.agentUser

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tellador.base.entity.AgentUser
import com.tellador.base.entity.Customer
import com.tellador.base.utils.GlideUtil
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.component.agentShow.AgentShowBusinessView
import com.tellador.ui.widget.CircleImageView

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.jetbrains.anko.onClick

class UserInfoView: LinearLayout {
    private lateinit var mUserInfoView: View
    /**
     * Set only by init(AgentUser); the agent-only private methods read it, so they must never run
     * on a view set up for a customer.
     */
    private lateinit var mAgentUser: AgentUser
    /**
     * Set only by init(Customer); it stays uninitialized on the agent path.
     */
    private lateinit var mCustomer: Customer
    private lateinit var mAgentUserBusinessView:AgentShowBusinessView
    private lateinit var mAgentUserCommentView:View

    /**
     * Creates no child views, so the lateinit children stay unset and either init overload would
     * fail on this instance.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
        // Passing this as parent with attachToRoot false builds the root's params as this
        // LinearLayout's margin-capable type before it is added.
        mUserInfoView = LayoutInflater.from(context).inflate(R.layout.agent_user_info_view,this,false)
        addView(mUserInfoView)

        //初始化代理用户的接单个人商铺信息控件
        mAgentUserBusinessView = AgentShowBusinessView(context,attrs)
        // Width fills the card and height follows content; the 8dp top margin below separates it
        // from the header.
        mAgentUserBusinessView.layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        (mAgentUserBusinessView.layoutParams as MarginLayoutParams).topMargin = ScreenUtil.dp2px(8)
        mAgentUserBusinessView.background = ContextCompat.getDrawable(context,R.drawable.white_radius_shape)
        addView(mAgentUserBusinessView)

        //初始化评论控件
        mAgentUserCommentView = LayoutInflater.from(context).inflate(R.layout.agent_user_comment_view,this,false)
        (mAgentUserCommentView.layoutParams as MarginLayoutParams).topMargin = ScreenUtil.dp2px(8)
        addView(mAgentUserCommentView)
    }

    /**
     * Order is header, then business section, then comment summary; each step reads the agent user
     * stored just before.
     */
    fun init(agentUser: AgentUser){
        mAgentUser = agentUser
        initAgentUserInfo()
        initAgentUserBusiness()
        initAgentUserComment()
    }


    /**
     * 客户买家，不是代理商家
     */
    fun init(customer: Customer){
        mCustomer = customer
        initCustomerInfo()
        mAgentUserBusinessView.visibility = View.GONE
        mAgentUserCommentView.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun initCustomerInfo(){
        //发单数标题
        mUserInfoView.findViewById<TextView>(R.id.agent_user_info_order_count_title_tv).text = "发单数"
        //用户昵称
        mUserInfoView.findViewById<TextView>(R.id.agent_user_info_nickname_tv).text = mCustomer.nickname
        //信用分
        mUserInfoView.findViewById<TextView>(R.id.agent_user_info_credit_score_tv).text = mCustomer.creditScore.toString()
        //发单数
        mUserInfoView.findViewById<TextView>(R.id.agent_user_info_order_count_tv).text = mCustomer.countOrderPcs.toString()
        //客户完成回馈
        mUserInfoView.findViewById<TextView>(R.id.agent_user_info_finish_feedback_tv).text = "${mCustomer.finishFeedBack}%"
        //用户头像
        GlideUtil.setImage(
            mUserInfoView.findViewById<CircleImageView>(R.id.agent_user_info_avatar_iv),
            mCustomer.avatar)

        // Real-name and VIP flags swap between a filled and a plain icon; the icon stays visible
        // either way.
        if(mCustomer.realCerted){
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_real_certed_iv)
                .setImageResource(R.mipmap.agent_show_real_certed)
        }else{
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_real_certed_iv)
                .setImageResource(R.mipmap.agent_show_real_certed_nor)
        }
        if(mCustomer.vip){
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_vip_iv)
                .setImageResource(R.mipmap.agent_show_vip)
        }else{
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_vip_iv)
                .setImageResource(R.mipmap.agent_show_vip_nor)
        }

        // Hides the business-certified icon, the online icon, and the positive-feedback row with
        // its divider; the agent path fills these.
        mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_business_certed_iv).visibility = View.GONE
        mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_online_able_iv).visibility = View.GONE
        mUserInfoView.findViewById<View>(R.id.agent_user_info_positive_feedback_line).visibility = View.GONE
        mUserInfoView.findViewById<LinearLayout>(R.id.agent_user_info_positive_feedback_ll).visibility = View.GONE
    }

    /**
     * Fills the same header views as the customer path, plus positive feedback, business and
     * online icons.
     */
    @SuppressLint("SetTextI18n")
    private fun initAgentUserInfo(){
        //用户昵称
        mUserInfoView.findViewById<TextView>(R.id.agent_user_info_nickname_tv).text = mAgentUser.nickname
        //信用分
        mUserInfoView.findViewById<TextView>(R.id.agent_user_info_credit_score_tv).text = mAgentUser.creditScore.toString()
        //接单数
        mUserInfoView.findViewById<TextView>(R.id.agent_user_info_order_count_tv).text = mAgentUser.countOrderPcs.toString()
        //客户完成回馈
        mUserInfoView.findViewById<TextView>(R.id.agent_user_info_finish_feedback_tv).text = "${mAgentUser.finishFeedback}%"
        //用户好评率
        mUserInfoView.findViewById<TextView>(R.id.agent_user_info_positive_feedback_tv).text = "${mAgentUser.positiveFeedback}%"
        //用户头像
        GlideUtil.setImage(mUserInfoView.findViewById<CircleImageView>(R.id.agent_user_info_avatar_iv),
            mAgentUser.avatar)
        //是否实名认证
        if(mAgentUser.realCerted){
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_real_certed_iv)
                .setImageResource(R.mipmap.agent_show_real_certed)
        }else{
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_real_certed_iv)
                .setImageResource(R.mipmap.agent_show_real_certed_nor)
        }
        //是否商家实名认证
        if(mAgentUser.businessName.isNotEmpty()){
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_business_certed_iv)
                .setImageResource(R.mipmap.agent_show_business_certed)
        }else{
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_business_certed_iv)
                .setImageResource(R.mipmap.agent_show_business_certed_nor)
        }
        //是否代理商且正在接单
        if(mAgentUser.onlineAble){
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_online_able_iv)
                .setImageResource(R.mipmap.agent_show_online_able)
        }else{
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_online_able_iv)
                .setImageResource(R.mipmap.agent_show_online_able_nor)
        }
        //是否网站VIP用户
        if(mAgentUser.vip){
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_vip_iv)
                .setImageResource(R.mipmap.agent_show_vip)
        }else{
            mUserInfoView.findViewById<ImageView>(R.id.agent_user_info_vip_iv)
                .setImageResource(R.mipmap.agent_show_vip_nor)
        }
    }

    private fun initAgentUserBusiness(){
        // With a business name the section is filled from the three business fields; without one
        // it is hidden.
        if(mAgentUser.businessName.isNotEmpty()){
            mAgentUserBusinessView.init(
                mAgentUser.businessName,
                mAgentUser.businessPhoto,
                mAgentUser.businessIntroduce,
                null)
        }else{
            mAgentUserBusinessView.visibility = View.GONE
        }
    }

    /**
     * Shows one comment as a summary and opens the full list on tap.
     */
    @SuppressLint("SetTextI18n")
    private fun initAgentUserComment(){

        // With no comments the section is hidden, and returning here also skips the click handler,
        // so no dialog can open.
        if(mAgentUser.commentList.isEmpty()){
            mAgentUserCommentView.visibility = View.GONE
            return
        }

        // Picks the first comment with non-blank content; for contents "", "  ", "good" it picks
        // the third.
        var comment = mAgentUser.commentList.firstOrNull { it.content.isNotBlank() }
        if(comment == null){
            // If every comment is blank, the first one is shown. Its content is overwritten in
            // place inside mAgentUser.commentList, so the dialog also shows the placeholder text.
            comment = mAgentUser.commentList[0]
            comment!!.content = "该用户尚未填写评价内容"
        }

        //评论数量
        mAgentUserCommentView.findViewById<TextView>(R.id.agent_user_comment_count_tv).text =
            "服务评论（${mAgentUser.countCommentPcs}）"

        //客户昵称
        mAgentUserCommentView.findViewById<TextView>(R.id.agent_user_comment_item_nickname_tv).text =
            comment!!.nickname

        //评论时间
        mAgentUserCommentView.findViewById<TextView>(R.id.agent_user_comment_item_create_at_tv).text = comment.createAt

        //评论内容
        mAgentUserCommentView.findViewById<TextView>(R.id.agent_user_comment_item_content_tv).text = comment.content

        //评分
        val bar  = mAgentUserCommentView.findViewById<MaterialRatingBar>(R.id.agent_user_comment_item_rating)
        // The heading count comes from countCommentPcs, not from the list size, and the rating bar
        // takes the chosen comment's rating as is.
        bar.rating = comment.rating

        //点击事件
        mAgentUserCommentView.onClick {
            // A new dialog is built on every tap from the whole comment list.
            AgentUserCommentListDialog(context)
                .initData(mAgentUser.commentList)
        }
    }

}
