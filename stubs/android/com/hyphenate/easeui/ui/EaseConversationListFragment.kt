// Stand-in for EaseUI (com.hyphenate.easeui), the EaseMob chat UI module, which is not served on
// Maven Central. Written from the app's call sites: a support Fragment listing the logged-in
// user's conversations (other user's name and last message, newest first); a tap reports the
// conversation to the item click listener.
package com.hyphenate.easeui.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

open class EaseConversationListFragment : Fragment() {

    interface EaseConversationListItemClickListener {
        fun onListItemClicked(conversation: EMConversation)
    }

    private var mItemClickListener: EaseConversationListItemClickListener? = null
    private var mAdapter: ArrayAdapter<String>? = null
    private var mEmptyView: TextView? = null
    private var mConversations: List<EMConversation> = emptyList()

    fun setConversationListItemClickListener(listener: EaseConversationListItemClickListener) {
        mItemClickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        val root = FrameLayout(context)
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
        val list = ListView(context).apply {
            this.adapter = adapter
            setOnItemClickListener { _, _, position, _ ->
                mConversations.getOrNull(position)?.let { mItemClickListener?.onListItemClicked(it) }
            }
        }
        val empty = TextView(context).apply {
            text = "暂无会话"
            gravity = android.view.Gravity.CENTER
        }
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(empty, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mAdapter = adapter
        mEmptyView = empty
        return root
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mAdapter = null
        mEmptyView = null
    }

    /** Reloads the list from EMClient (does nothing before the view exists). */
    fun refresh() {
        val adapter = mAdapter ?: return
        mConversations = EMClient.getInstance().chatManager().allConversations.values
            .filter { it.lastMessage != null }
            .sortedByDescending { it.lastMessage.msgTime }
        adapter.clear()
        adapter.addAll(mConversations.map {
            "${easeDisplayName(it.conversationId())}\n${it.lastMessage.body.message}"
        })
        mEmptyView?.visibility = if (mConversations.isEmpty()) View.VISIBLE else View.GONE
    }
}
