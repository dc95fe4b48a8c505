/*
 * Shows a message hub screen whose three rows open the broadcast message list, the system message
 * list or the chat conversation list. Callers start it through open, which stores a flag in the
 * intent. initView reads that flag back to decide whether to show a notice about new system
 * messages. fetchData does nothing here.
 */
package com.tellador.shaomanproxy.message

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.message.chat.MessageConversationActivity
import com.tellador.shaomanproxy.message.list.MessageListActivity
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class MessageActivity : BaseActivity(), IMessageView {

    companion object {
        private const val INTENT_HAS_NEW = "hasNew"

        /**
         * Starts this screen with the hasNew extra. initView reads it back under the same key and
         * treats a missing value as false.
         */
        fun open(context: Context, hasNew: Boolean) {
            context.startActivity<MessageActivity>(INTENT_HAS_NEW to hasNew)
        }
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.message_broadcast_rl)
                .onClick {
                    MessageListActivity.openBroadcastMessage(mContext)
                }
        findViewById<RelativeLayout>(R.id.message_system_rl)
                .onClick {
                    MessageListActivity.openSystemMessage(mContext)
                }
        findViewById<RelativeLayout>(R.id.message_chat_rl)
                .onClick {
                    startActivity<MessageConversationActivity>()
                }


        // Only the tip text is replaced. When the flag is false or absent, the layout's own text
        // for that view stays as it is.
        if (mContext.intent.getBooleanExtra(INTENT_HAS_NEW, false)) {
            findViewById<TextView>(R.id.message_system_tip_tv).text = "有新的系统消息，请及时处理"
        }
    }

    /**
     * Left empty: this screen has no data to load and only routes to other screens.
     */
    override fun fetchData() {

    }

    override fun attachLayoutId(): Int {
        return R.layout.message_activity
    }
}
