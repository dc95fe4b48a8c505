/*
 * Shows a paged list of either system or broadcast messages, chosen by an integer intent extra
 * that the companion openers set. initView sets the title and a typed adapter. fetchData then
 * creates the presenter and starts the first refresh. The pull-to-refresh and load-more listeners
 * call the presenter, which sends each page back through setData. Tapping a row opens the message
 * and marks it read both locally and on the server, and the swipe menu's delete removes the row
 * and notifies the presenter.
 */
package com.tellador.shaomanproxy.message.list

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.cazaea.sweetalert.SweetAlertDialog
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.entity.Message
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity
import com.tellador.ui.adapter.SuperRvAdapter
import kotlinx.android.synthetic.main.message_item.view.*
import kotlinx.android.synthetic.main.message_list_activity.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class MessageListActivity : BaseActivity(), IMessageListView {
    /**
     * Null until fetchData runs; every use goes through ?., so calls made earlier are skipped.
     */
    private var mPresenter: IMessageListPresenter? = null

    override fun attachLayoutId() = R.layout.message_list_activity

    override fun initView() {
        initRefresh()
        // Any value other than INTENT_MESSAGE_SYSTEM, including the default 0 when the extra is
        // missing, selects the broadcast branch.
        if (mContext.intent.getIntExtra(INTENT_MESSAGE_TYPE, 0) == INTENT_MESSAGE_SYSTEM) {
            message_list_title.setTitle("系统消息")
            initRv<Message.SystemMessage>()
        } else {
            message_list_title.setTitle("公告消息")
            initRv<Message.BroadcastMessage>()
        }
    }

    override fun fetchData() {
        // autoRefresh fires the refresh listener, which forwards to mPresenter, so the presenter
        // is created and initialized first.
        mPresenter = MessageListPresenter()
        mPresenter?.init(this, DataManagerFactory.getDataManager())
        // 获取第一页数据
        message_list_refresh.autoRefresh()
    }

    private fun initRefresh() {
        // 下拉刷新
        message_list_refresh.setOnRefreshListener {
            // Uses the same type test as initView; passing true makes the presenter reset its
            // paging cursor to 0.
            if (mContext.intent.getIntExtra(INTENT_MESSAGE_TYPE, 0) == INTENT_MESSAGE_SYSTEM) {
                mPresenter?.getSystemMessageList(true)
            } else {
                mPresenter?.getBroadcastMessageList(true)
            }
        }
        // 上拉加载
        message_list_refresh.setOnLoadMoreListener {
            if (mContext.intent.getIntExtra(INTENT_MESSAGE_TYPE, 0) == INTENT_MESSAGE_SYSTEM) {
                // Unlike the refresh listener, this call does not pass true, so isRefresh takes
                // the interface's default.
                mPresenter?.getSystemMessageList()
            } else {
                mPresenter?.getBroadcastMessageList()
            }
        }
    }

    /**
     * T is fixed once per screen by initView. setData and deleteMessage later cast the adapter
     * back to SuperRvAdapter<T>, which relies on the list holding only that message type.
     */
    private fun <T : Message> initRv() {
        // 初始化 adapter
        message_list_rv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // Starts empty; rows arrive only through setData.
        message_list_rv.adapter = object : SuperRvAdapter<T>(mContext, arrayListOf()) {
            override fun getItemLayoutID(viewType: Int) = R.layout.message_item

            override fun onBindDataToView(holder: SuperRvViewHolder, bean: T, position: Int) {
                with(holder.itemView) {
                    message_item_title_tv.text = bean.title
                    message_item_content_tv.text = bean.content
                    message_item_date_tv.text = bean.createAt
                    // The badge shows only for unread messages; INVISIBLE rather than GONE keeps
                    // its layout space.
                    if (bean.readStatus) {
                        message_item_badge_iv.visibility = View.INVISIBLE
                    } else {
                        message_item_badge_iv.visibility = View.VISIBLE
                    }
                    // 查看消息
                    message_item_rl.onClick {
                        readMessage(bean)
                    }
                    // 删除消息
                    message_item_del_tv.onClick {
                        deleteMessage(bean)
                        // 关闭item
                        (holder.itemView as SwipeMenuLayout).quickClose()
                    }
                }
            }
        }
    }

    /**
     * For example, a refresh returning 0 items shows the empty view and stops the refresh. A
     * load-more returning 0 items only stops loading and leaves the empty view as it was.
     */
    override fun <T : Message> setData(data: List<T>, isRefresh: Boolean) {
        (message_list_rv.adapter as SuperRvAdapter<T>).addAll(data, isRefresh)

        if (isRefresh) {
            if (data.isNotEmpty()) {
                message_list_empty_view.visibility = View.GONE
                SuperRvAdapter.showAnim(message_list_rv)
            } else {
                // 显示空布局
                message_list_empty_view.visibility = View.VISIBLE
            }
            // 停止刷新
            message_list_refresh.finishRefresh()
        } else {
            // 停止加载
            message_list_refresh.finishLoadMore()
        }
    }

    internal fun <T : Message> readMessage(bean: T) {
        // Broadcast messages open their url in SimpleWebActivity; system messages show their title
        // and content in a dialog.
        if (bean is Message.BroadcastMessage) {
            SimpleWebActivity.open(mContext, bean.url)
        } else {
            SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                    .setTitleText(bean.title)
                    .setContentText(bean.content)
                    .setCustomImage(R.mipmap.ic_launcher_round)
                    .setConfirmText("我知道了")
                    .show()
        }
        // 改变当前消息显示状态
        if (!bean.readStatus) {
            // Changes the bean in place and redraws the list so the badge disappears at once;
            // because of the check, only the first open sends readMessage.
            bean.readStatus = true
            message_list_rv.adapter?.notifyDataSetChanged()
            // 告诉后台消息已读
            mPresenter?.readMessage(bean.id)
        }
    }

    /**
     * The row is removed locally before the server request, and the request's result is not
     * awaited here.
     */
    internal fun <T : Message> deleteMessage(bean: T) {
        (message_list_rv.adapter as SuperRvAdapter<T>).remove(bean)
        // 给服务器发送已删除请求
        mPresenter?.deleteMessage(bean.id)
    }

    companion object {
        private const val INTENT_MESSAGE_TYPE = "messageType"
        private const val INTENT_MESSAGE_SYSTEM = 1
        /**
         * Never compared; any value other than INTENT_MESSAGE_SYSTEM already selects broadcast.
         */
        private const val INTENT_MESSAGE_BROADCAST = 2
        fun openSystemMessage(context: Context) {
            context.startActivity<MessageListActivity>(INTENT_MESSAGE_TYPE to INTENT_MESSAGE_SYSTEM)
        }

        fun openBroadcastMessage(context: Context) {
            context.startActivity<MessageListActivity>(INTENT_MESSAGE_TYPE to INTENT_MESSAGE_BROADCAST)
        }
    }
}
