// Stand-in for EaseUI (com.hyphenate.easeui), the EaseMob chat UI module, which is not served on
// Maven Central. Written from the app's call sites: a support Fragment for the conversation with
// the user named by the "userId" argument. It lists the messages (sender name and text) and has
// an input with a send button that sends a text message through EMClient.
package com.hyphenate.easeui.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

open class EaseChatFragment : Fragment() {

    private var mToChatUsername: String? = null
    private var mAdapter: ArrayAdapter<String>? = null
    private var mListView: ListView? = null
    private var mInput: EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mToChatUsername = arguments?.getString(EXTRA_USER_ID)
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
        val list = ListView(context).apply {
            this.adapter = adapter
            transcriptMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
            isStackFromBottom = true
        }
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        val bar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val input = EditText(context).apply { hint = "输入消息" }
        val send = Button(context).apply {
            text = "发送"
            setOnClickListener { sendText() }
        }
        bar.addView(input, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(send)
        root.addView(bar)

        mAdapter = adapter
        mListView = list
        mInput = input
        return root
    }

    override fun onResume() {
        super.onResume()
        refreshMessages()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mAdapter = null
        mListView = null
        mInput = null
    }

    private fun sendText() {
        val input = mInput ?: return
        val text = input.text.toString().trim()
        val to = mToChatUsername
        if (text.isEmpty() || to.isNullOrEmpty()) return
        if (!EMClient.getInstance().isConnected) {
            Toast.makeText(requireContext(), "尚未登录，消息未发送", Toast.LENGTH_SHORT).show()
            return
        }
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, to))
        input.setText("")
        refreshMessages()
    }

    private fun refreshMessages() {
        val adapter = mAdapter ?: return
        val to = mToChatUsername
        val messages = if (to == null) emptyList()
        else EMClient.getInstance().chatManager().getConversation(to)?.allMessages ?: emptyList()
        adapter.clear()
        adapter.addAll(messages.map { "${easeDisplayName(it.from)}：${it.body.message}" })
        mListView?.setSelection(adapter.count - 1)
    }

    companion object {
        /** Argument with the other user's name (the conversation id). */
        const val EXTRA_USER_ID = "userId"
    }
}
