/*
 * Shows a paged list of service-provider users in a pull-to-refresh list. Each row shows the
 * user's stats and badges, plus a follow button that switches between two styles. onCreate creates
 * the interactor and the backing list, then initViews binds the adapter to that list and wires the
 * refresh and load-more gestures. Both gestures only change mPage and then call loadData, which
 * fills the same list in place. Follow state lives only in each User's userFollow.followId: an
 * empty id means not followed. Follow or unfollow callbacks edit that id and rebind the rows, so
 * the page does not reload.
 */
package com.tellador.shaomanproxy.service

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.SuperAdapter
import com.tellador.shaomanproxy.common.ViewHolder
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.dialog.FollowCancelDialog
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.follow.FollowInteractor
import com.tellador.shaomanproxy.interactor.follow.IFollowInteractor
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.util.SMPUtils

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class ServiceFollowActivity :BaseActivity(){



    /**
     * Assigned in initViews, which must run before loadData, because loadData calls
     * notifyDataSetChanged on it.
     */
    private lateinit var adapter: BaseAdapter

    /**
     * Backing list shared with the adapter. loadData mutates it in place and never reassigns it,
     * so the adapter always sees current rows.
     */
    private lateinit var services: ArrayList<User>

    /**
     * Zero-based page index. At 0, loadData clears the list first; each load-more adds 1.
     */
    private var mPage : Int = 0

    private lateinit var followInteractor : IFollowInteractor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.service_follow_activity)

        followInteractor = FollowInteractor()

        // Must be created before initViews, because the adapter captures this reference.
        services = ArrayList()

        initViews()

    }

    private fun initViews() {
        // convert runs on every row bind, and row views may be reused. Each badge branch therefore
        // sets both VISIBLE and GONE, and each follow branch re-registers the click listener, so
        // no state carries over from another item.
        adapter = object : SuperAdapter<User>(getContext(), services, R.layout.service_item) {
            override fun convert(holder: ViewHolder, item: User) {
                holder.setTextView(R.id.service_item_nickname_tv, item.userNickname)
                        .setTextView(R.id.service_item_order_count_tv, "${item.userServiceOrderCount}")
                        .setTextView(R.id.service_item_quote_count_tv, "${item.userServiceQuoteCount}")
                        .setTextView(R.id.service_item_city_tv, item.userServiceCity)


                // The displayed score is the sum of both scores, e.g. a cert score of 3 plus an
                // evaluate score of 2 passes 5 to setScoreRating.
                val score = item.userServiceCertScore + item.userServiceEvaluateScore

                SMPUtils.setScoreRating(score, holder.convertView.findViewById(R.id.service_item_score_tv))

                SMPUtils.setZhaorenServiceCategory(item.userServiceCategory, holder.convertView.findViewById(R.id.service_item_category_tv))

                // The VIP badge shows only while the timeout is strictly later than
                // DateUtil.nowTimeStamp(). A timeout equal to now hides it.
                if (item.userVip.vipTimeoutAt > DateUtil.nowTimeStamp()) {
                    holder.convertView.findViewById<LinearLayout>(R.id.service_item_vip_ll).visibility = View.VISIBLE
                } else {
                    holder.convertView.findViewById<LinearLayout>(R.id.service_item_vip_ll).visibility = View.GONE
                }

                // Only the value 1 counts as certified; any other value hides the badge.
                if (item.userBusinessCerted == 1) {

                    holder.convertView.findViewById<LinearLayout>(R.id.service_item_business_cert_ll).visibility = View.VISIBLE
                } else {

                    holder.convertView.findViewById<LinearLayout>(R.id.service_item_business_cert_ll).visibility = View.GONE
                }

                // A non-empty followId means followed: the row gets the gray style, and a click
                // asks for confirmation before unfollowing with that id.
                if (item.userFollow.followId.isNotEmpty()) {
                    holder.convertView.findViewById<TextView>(R.id.service_item_follow_tv).text = "√已关注"
                    holder.convertView.findViewById<ImageView>(R.id.service_item_follow_iv).visibility = View.GONE
                    holder.convertView.findViewById<TextView>(R.id.service_item_follow_tv).setTextColor(resources.getColor(R.color.gray_text))
                    holder.convertView.findViewById<LinearLayout>(R.id.service_item_follow_ll).setBackgroundResource(R.drawable.rectangle_shape_gray)

                    holder.convertView.findViewById<LinearLayout>(R.id.service_item_follow_ll).onClick {

                        FollowCancelDialog(getContext(), object : FollowCancelDialog.OnBlurCancelClickListener {
                            override fun onOk() {
                                followInteractor.unFollow(item.userFollow.followId, object : OnInteractorListener<Any?> {
                                    override fun onSuccess(msg: String?, res: Any?) {

                                        // Clearing the id makes the next bind take the
                                        // not-followed branch, so the button flips without
                                        // reloading.
                                        item.userFollow.followId = ""

                                        adapter.notifyDataSetChanged()

                                        toast("取消成功")
                                    }


                                })
                            }

                            override fun onCancel() {

                            }

                        })
                    }

                } else {
                    holder.convertView.findViewById<TextView>(R.id.service_item_follow_tv).text = "关注"
                    holder.convertView.findViewById<ImageView>(R.id.service_item_follow_iv).visibility = View.VISIBLE
                    holder.convertView.findViewById<TextView>(R.id.service_item_follow_tv).setTextColor(resources.getColor(R.color.skyblue))
                    holder.convertView.findViewById<LinearLayout>(R.id.service_item_follow_ll).setBackgroundResource(R.drawable.rectangle_shape_skyblue)

                    holder.convertView.findViewById<LinearLayout>(R.id.service_item_follow_ll).onClick {

                        // On success, res is the new follow id. It is stored so a later unfollow
                        // can send it. A null res makes res!! throw.
                        followInteractor.followService(item.userId, object : OnInteractorListener<String?> {
                            override fun onSuccess(msg: String?, res: String?) {

                                item.userFollow.followId = res!!


                                adapter.notifyDataSetChanged()

                                toast("关注成功")
                            }

                        })
                    }
                }
            }


        }

        findViewById<ListView>(R.id.service_follow_lv)!!.adapter = adapter

        // position indexes services directly, and the nested call dialog reuses the captured
        // value.
        findViewById<ListView>(R.id.service_follow_lv)!!.setOnItemClickListener { parent, view, position, id ->

            CCTipDialog(getContext(), "您可以...", object : CCTipDialog.OnTipDialogClickListener {
                // The left button triggers cancel(). It opens a warning dialog, and only that
                // dialog's ok() dials.
                @SuppressLint("MissingPermission")
                override fun cancel() {
                    //拨打电话联系

                    CCTipDialog(getContext(), "向您索要支付宝密码、银行卡密码的都是骗子！", object : CCTipDialog.OnTipDialogClickListener {

                        override fun ok() {//拨打电话联系
                            // ACTION_CALL needs the call-phone permission. Any Throwable,
                            // including a denied permission, is caught and shown as a toast.
                            try {
                                startActivity(Intent(
                                        Intent.ACTION_CALL,
                                        Uri.parse("tel:${services.get(position).userTel}")))
                            }catch (th : Throwable){
                                th.printStackTrace()

                                toast("拨号权限被拒绝")
                            }

                        }

                    }).setRightText("我知道了")
                }

                // The right button triggers ok(), which only shows a toast.
                override fun ok() {//指定下单
                    toast("点击了指定下单")

                }

            }).setLeftText("拨打电话").setRightText("指定下单")

        }


        findViewById<SmartRefreshLayout>(R.id.service_follow_refresh)
                .setOnRefreshListener {
                    // A refresh always restarts from the first page, so loadData will clear the
                    // list.
                    mPage = 0
                    loadData()
                }


        findViewById<SmartRefreshLayout>(R.id.service_follow_refresh).setOnLoadMoreListener {

            mPage += 1

            loadData()
        }

        loadData()
    }

    /**
     * The list is cleared synchronously and refilled when the callback arrives.
     */
    private fun loadData() {
        if (mPage == 0) {
            // Empties the list in place, so the adapter keeps the same instance.
            services.removeAll(services)
            adapter.notifyDataSetChanged()
        }

        FollowInteractor().getServiceList(page = mPage, listener = object : OnInteractorListener<List<User>> {
            override fun onSuccess(msg: String?, res: List<User>?) {
                // Appends the page. After a page-0 clear, this effectively replaces the contents.
                services.addAll(res!!)


                // mPage is read when the callback runs, not when the request was sent. Its value
                // chooses whether to end the refresh or the load-more indicator.
                if (mPage == 0)
                    findViewById<SmartRefreshLayout>(R.id.service_follow_refresh).finishRefresh()
                else
                    findViewById<SmartRefreshLayout>(R.id.service_follow_refresh).finishLoadMore()


                adapter.notifyDataSetChanged()
            }

        })
    }
}
