/*
 * Hosts a single one-to-one chat by placing the EaseUI chat fragment as the only page of a
 * ViewPager. open writes the chat type and conversation id into the intent extras. initView then
 * passes those same extras unchanged to the fragment as its arguments, so the fragment receives
 * exactly what open put in. fetchData asks EaseMobHelper to log in.
 */
package com.tellador.shaomanproxy.message.chat

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.hyphenate.easeui.ui.EaseChatFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.helper.EaseMobHelper
import com.tellador.ui.widget.SimpleTitleBar
import org.jetbrains.anko.startActivity

/**
 * 消息聊天
 */
class MessageChatActivity : BaseActivity() {

    companion object {
        /**
         * The keys chatType and userId reach EaseChatFragment untouched through the intent extras,
         * so renaming them here changes what the fragment receives.
         */
        fun open(context: Context, conversationId: String) {
            // chat type 1: single chat
            context.startActivity<MessageChatActivity>("chatType" to 1,
                    "userId" to conversationId)
        }
    }

    override fun initView() {
        val chatFragment = EaseChatFragment().apply {
            arguments = mContext.intent.extras
        }
        // The adapter reports one page and returns the same fragment instance for it, whatever
        // position is asked for.
        findViewById<ViewPager>(R.id.message_chat_vp)
                .adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return chatFragment
            }

            override fun getCount() = 1
        }
        // The layout is shared with the conversation list screen, so its title bar is hidden and
        // pull-to-refresh is switched off here.
        findViewById<SimpleTitleBar>(R.id.message_chat_title)
                .visibility = View.GONE
        findViewById<SmartRefreshLayout>(R.id.message_chat_refresh)
                .setEnableRefresh(false)
    }

    override fun fetchData() {
        EaseMobHelper.login()
    }

    override fun attachLayoutId() = R.layout.message_chat_activity
}
