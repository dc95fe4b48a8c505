/*
 * Shows one kind of notice as a paged list with pull-to-refresh, and leaves every data decision to
 * NoticePresenter. The kind comes from the "noticeType" intent extra. The presenter's onCreate
 * calls back into initView, which builds the adapter and the refresh listeners, and then loads
 * page 0. Replies arrive through setItems, which replaces the list, or setMore, which appends to
 * it, and each ends its own spinner.
 */
package com.tellador.shaomanproxy.notice

import android.content.Context
import android.os.Bundle
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.SuperAdapter
import com.tellador.shaomanproxy.common.ViewHolder
import com.tellador.shaomanproxy.entity.Notice
import com.tellador.shaomanproxy.notice.inseractor.NoticeInteractor
import com.tellador.shaomanproxy.ui.SimpleTitleBar
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.web.SimpleWebActivity
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.startActivity

class NoticeActivity : BaseActivity(),
        INoticeView {
    private lateinit var notices: ArrayList<Notice>
    private lateinit var presenter: INoticePresenter
    private lateinit var noticeType: String
    private lateinit var adapter: BaseAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notice_activity)
        notices = ArrayList()
        noticeType = context.intent.getStringExtra("noticeType")
        presenter = NoticePresenter(this, NoticeInteractor())
        presenter.onCreate(noticeType)
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, so initView and the page-0 load run again on every
        // resume, which picks up read or deleted states changed on other screens.
        presenter.onCreate(noticeType)
    }

    override fun getViewContext(): Context {
        return context
    }

    override fun initView() {

        // Only these two kinds set a title here; any other kind keeps the title from the layout.
        when (noticeType) {
            "xitongtongzhi" -> findViewById<SimpleTitleBar>(R.id.notice_title).setTitle("系统通知")
            "xitonggonggao" -> findViewById<SimpleTitleBar>(R.id.notice_title).setTitle("系统公告")
        }
        adapter = object : SuperAdapter<Notice>(context, notices, R.layout.notice_item){
            override fun convert(holder: ViewHolder, item: Notice) {
                // The orange marker shows only on user notices whose noticeStatus is 0; opening
                // one sends status 1 and deleting one sends status 2.
                val img = if (noticeType == "xitongtongzhi" && item.noticeStatus == 0) R.color.darkorange
                else R.color.transparent
                val date = DateUtil.timeStamp2Date(item.noticeCreateAt, "MM月dd日")
                holder.setTextView(R.id.notice_item_title_tv, item.noticeTitle)
                        .setTextView(R.id.notice_item_date_tv, date)
                        .setTextView(R.id.notice_item_detail_tv, item.noticeContent)
                        .setImageRes(R.id.notice_item_iv, img)
                when(noticeType){
                    "xitonggonggao" ->{
                        // Announcements cannot be swiped, so their delete button does nothing.
                        holder.convertView.findViewById<SwipeMenuLayout>(R.id.notice_item_layout).setSwipeEnable(false)
                        holder.convertView.findViewById<TextView>(R.id.notice_item_delete_tv).onClick {

                        }
                    }
                    else ->{
                        holder.convertView.findViewById<SwipeMenuLayout>(R.id.notice_item_layout).setSwipeEnable(true)
                        // Delete only asks the presenter to send status 2; the row stays until
                        // that succeeds and the presenter reloads page 0.
                        holder.convertView.findViewById<TextView>(R.id.notice_item_delete_tv).onClick {
                            presenter.delete(item.noticeId)
                            holder.convertView.findViewById<SwipeMenuLayout>(R.id.notice_item_layout).smoothClose()

                        }
                    }
                }
                holder.convertView.findViewById<LinearLayout>(R.id.notice_item_ll).onClick {
                    // Announcements open their URL in a web page; every other kind opens
                    // NoticeContentActivity with the date already formatted.
                    if (noticeType == "xitonggonggao"){
                        startActivity<SimpleWebActivity>("categoryName" to item.noticeTitle, "url" to item.noticeUrl)
                    }else{
                        startActivity<NoticeContentActivity>("id" to item.noticeId,
                                "categoryName" to item.noticeTitle, "content" to item.noticeContent, "date" to date)
                    }
                }
            }

        }
        findViewById<ListView>(R.id.notice_lv).adapter = adapter
        // Refresh starts again from page 0, and load-more raises the presenter's page by one.
        findViewById<SmartRefreshLayout>(R.id.notice_refresh).setOnRefreshListener {
            presenter.loadItems()
        }
        findViewById<SmartRefreshLayout>(R.id.notice_refresh).setOnLoadMoreListener {
            presenter.loadMore()
        }
    }

    override fun setItems(items: List<Notice>) {
        // The list is cleared in place because it is the same instance handed to the adapter in
        // initView.
        notices.removeAll(notices)
        notices.addAll(items)
        adapter.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.notice_refresh).finishRefresh()
    }

    override fun setMore(items: List<Notice>) {
        notices.addAll(items)
        adapter.notifyDataSetChanged()
        findViewById<SmartRefreshLayout>(R.id.notice_refresh).finishLoadMore()
    }

    override fun finishLoading() {
        // Both are ended because the failure callback does not say whether a refresh or a
        // load-more failed.
        findViewById<SmartRefreshLayout>(R.id.notice_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.notice_refresh).finishLoadMore()
    }
}
