/*
 * Shows a bottom-anchored dialog listing the comments returned for a user id. Calling init(userId)
 * requests the list through the data manager; on success, initData shows the dialog and fills the
 * list. show() runs onCreate on the first call, which inflates the layout and installs the
 * adapter, so the adapter exists before initData casts and fills it. An empty list only reveals
 * the empty view, and blank contents are rewritten in place on the passed Comment objects.
 */
package com.tellador.ui.component.agentUser

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.Comment
import com.tellador.base.utils.ScreenUtil
import com.tellador.ui.R
import com.tellador.ui.adapter.SuperRvAdapter
import com.tellador.ui.widget.EmptyView
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * Uses the BaseDialog theme; the size, gravity and animation of the window are applied in
 * initView.
 */
class AgentUserCommentListDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agent_user_comment_dialog)
        initView()
    }

    fun initData(commentList: List<Comment>) {
        // Must run before the lookups below: on first show, onCreate sets the content view and the
        // adapter that this method then casts and fills.
        show()
        if (commentList.isNotEmpty()) {
            //如果用户留言为空，设置留言为：该用户尚未填写评价内容
            commentList.forEach {
                // Changes the caller's Comment objects, so the placeholder text stays on them
                // after this call.
                if (it.content.isBlank()) {
                    it.content = "该用户尚未填写评价内容"
                }
            }
            (findViewById<RecyclerView>(R.id.agent_user_comment_dialog_rv).adapter as SuperRvAdapter<Comment>)
                .apply { addAll(commentList) }
        } else {
            findViewById<EmptyView>(R.id.agent_user_comment_dialog_empty_view).visibility =
                View.VISIBLE
        }
    }

    /**
     * Only the success path is handled here, and initData shows the dialog itself, so callers need
     * not call show() first.
     */
    fun init(userId: Long) {
        DataManagerFactory.getDataManager()
            .getCommentList(userId)
            .subscribe(BaseObserver<List<Comment>>(true).apply {
                onSuccess {
                    initData(it)
                }
            })
    }

    private fun initView() {
        // Reached from onCreate, after the content view is set.
        window!!.apply {
            setGravity(Gravity.BOTTOM)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            // bottom sheet takes 60% of the screen height
            attributes.height = (ScreenUtil.getScreenSize(context)[1].toDouble() * 0.6).toInt()
            setWindowAnimations(R.style.BaseDialog_BottomAnimation)
        }
        findViewById<RecyclerView>(R.id.agent_user_comment_dialog_rv).apply {
            layoutManager = LinearLayoutManager(this@AgentUserCommentListDialog.context, LinearLayoutManager.VERTICAL, false)
            // Starts with an empty list, which initData later fills through addAll.
            adapter = object : SuperRvAdapter<Comment>(this@AgentUserCommentListDialog.context, ArrayList()) {
                override fun getItemLayoutID(viewType: Int): Any = R.layout.agent_user_comment_item

                override fun onBindDataToView(
                    holder: SuperRvAdapter<Comment>.SuperRvViewHolder,
                    bean: Comment,
                    position: Int,
                ) {
                    holder.itemView.apply {
                        findViewById<TextView>(R.id.agent_user_comment_item_nickname_tv).apply {
                            text = bean.nickname
                        }
                        findViewById<TextView>(R.id.agent_user_comment_item_create_at_tv).apply {
                            text = bean.createAt
                        }
                        findViewById<TextView>(R.id.agent_user_comment_item_content_tv).apply {
                            text = bean.content
                        }
                        findViewById<MaterialRatingBar>(R.id.agent_user_comment_item_rating).apply {
                            // Each row binds the nickname, creation time, content and rating from
                            // its Comment.
                            rating = bean.rating
                        }
                    }
                }

            }
        }
    }
}
