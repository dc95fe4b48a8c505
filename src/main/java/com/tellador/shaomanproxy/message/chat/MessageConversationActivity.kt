/*
 * Lists the user's chat conversations with EaseUI's conversation list fragment, shown as the only
 * page of a ViewPager. Tapping a row opens MessageChatActivity with that conversation's id. The
 * screen reuses the chat layout: it sets the title bar text and wires pull-to-refresh to reload
 * the fragment. fetchData first asks EaseMobHelper to log in, then asks the chat manager to load
 * all conversations.
 */
package com.tellador.shaomanproxy.message.chat

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.ui.EaseConversationListFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.helper.EaseMobHelper
import com.tellador.ui.widget.SimpleTitleBar

/**
 * 会话列表
 */
class MessageConversationActivity : BaseActivity() {

    /**
     * Nullable because it is only created in initView. The pager's getItem and the refresh
     * listener both read it later.
     */
    private var mConversationListFragment: EaseConversationListFragment? = null

    override fun initView() {
        mConversationListFragment = EaseConversationListFragment().apply {
            setConversationListItemClickListener(object : EaseConversationListFragment.EaseConversationListItemClickListener {
                override fun onListItemClicked(conversation: EMConversation) {

                    val conversationId = conversation.conversationId()
                    MessageChatActivity.open(mContext, conversationId)
                }

            })
        }

        findViewById<ViewPager>(R.id.message_chat_vp)
                .adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // The !! depends on the field having been assigned before the pager asks for its
                // page. That holds because the adapter is set only after the assignment above.
                return mConversationListFragment!!
            }

            override fun getCount() = 1
        }

        findViewById<SimpleTitleBar>(R.id.message_chat_title)
                .setTitle("会话列表")

        findViewById<SmartRefreshLayout>(R.id.message_chat_refresh)
                .setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        // finishRefresh is called as soon as refresh() returns, so the spinner
                        // stops without waiting on any other signal.
                        mConversationListFragment?.refresh()
                        findViewById<SmartRefreshLayout>(R.id.message_chat_refresh)
                                .finishRefresh()
                    }
                })
    }

    override fun fetchData() {
        EaseMobHelper.login()
        // Runs after the login call in the same method, so loading is requested only once login
        // has been asked for.
        EMClient.getInstance().chatManager().loadAllConversations()
    }

    override fun attachLayoutId() = R.layout.message_chat_activity
}
