/*
 * Shows a paged list of orders for users whose role is 2, filtered by a category, a quote status
 * and a city scope, and lets the user open an order to quote it. Other users only get a
 * registration prompt, and nothing else is set up for them. For role 2, onViewCreated creates the
 * shared orders list and the presenter. initView must run after that: it wraps the same list in
 * the adapter and wires the tabs. Each tab, the host's category bar or a refresh rewrites
 * mCategory, quoteStatus or city and reloads through presenterLoadOrders, and the presenter
 * answers through setOrderList or setMoreOrder.
 */
package com.tellador.shaomanproxy.weiren.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.cert.service.ServiceCertActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.common.SuperAdapter
import com.tellador.shaomanproxy.common.ViewHolder
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.order.IServiceOrderInteractor
import com.tellador.shaomanproxy.interactor.order.ServiceOrderInteractor
import com.tellador.shaomanproxy.interactor.weiren.WeirenMainInteractor
import com.tellador.shaomanproxy.main.MainActivity
import com.tellador.shaomanproxy.ui.ScrollGridView
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.util.SMPUtils
import com.tellador.shaomanproxy.weiren.quote.WeirenQuoteActivity
import com.tellador.shaomanproxy.zhaoren.assign.ZhaorenAssignActivity
import com.tellador.shaomanproxy.dialog.CategorySelectDialog
import com.tellador.shaomanproxy.hello.HelloActivity
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import java.io.Serializable
import java.util.ArrayList
import java.util.TimerTask
import android.app.Activity
import kotlin.Pair

class WeirenFragment : Fragment(), IWeirenView {
    /**
     * The adapter holds this same list object, so updates must change it in place and never
     * replace it. It stays null when the role check in onViewCreated returns early.
     */
    private var orders: ArrayList<MultiOrder>? = null
    var adapter: BaseAdapter? = null
    private var presenter: IWeirenPresenter? = null
    private lateinit var serviceOrderInteractor: IServiceOrderInteractor
    /**
     * The category filter, first argument of every load. The host's category bar replaces it in
     * initView.
     */
    private var mCategory = "全部"
    /**
     * The quote-status filter, third argument of every load. The tab handlers toggle it between
     * the two values in the trailing comment.
     */
    private var quoteStatus = "未报价"//未报价 已报价
    /**
     * The city filter, second argument of every load. It toggles between "同城" and "全国".
     */
    private var city = "同城"//同城 or 全国

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.weiren_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For any role other than 2, the prompt is shown and the method returns.
        // serviceOrderInteractor, orders and presenter then stay unset, so the callbacks below
        // that use them with !! only work on the role-2 path.
        if (Res.user.userRole != 2) {
            view.findViewById<View>(R.id.weiren_fragment_weizhuce_ll).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.weiren_weizhuce_cert_tv).onClick {
                CategorySelectDialog(context!!, 2, object : CategorySelectDialog.OnSelectorDismissListener {
                    override fun onDismiss(res: List<String>) {
                        // The dialog reports through the first element of its result list.
                        // "success" finishes the host activity and starts HelloActivity; any other
                        // value only shows a toast.
                        if (res[0] == "success") {
                            (context!! as Activity).finish()
                            context!!.startActivity<HelloActivity>()
                        } else {
                            context!!.toast("提交失败")
                        }
                    }
                }, false)
            }
            return
        }
        // orders must exist before presenter.onResume runs, because the view callbacks it can
        // trigger (initView, setOrderList) dereference orders with !!.
        serviceOrderInteractor = ServiceOrderInteractor()
        orders = ArrayList()
        presenter = WeirenPresenter(this, WeirenMainInteractor())
        presenter!!.onResume()
    }

    override fun setOrderList(list: List<MultiOrder>) {
        // Removing the list's own contents from itself clears it in place, so the adapter, which
        // shares the reference, sees the new page after notifyDataSetChanged.
        orders!!.removeAll(orders!!)
        orders!!.addAll(list)
        adapter!!.notifyDataSetChanged()
        // Ends the pull-to-refresh animation started by the listener set in initView.
        view!!.findViewById<SmartRefreshLayout>(R.id.weiren_fragment_refresh).finishRefresh()
    }

    /**
     * Appends the next page instead of replacing the list, then ends the load-more animation.
     */
    override fun setMoreOrder(list: List<MultiOrder>) {
        orders!!.addAll(list)
        adapter!!.notifyDataSetChanged()
        view!!.findViewById<SmartRefreshLayout>(R.id.weiren_fragment_refresh).finishLoadMore()
    }

    override fun setServingCount(count: Int) {
    }

    private fun showFloatImage(distance: Int) {
    }

    private fun hideFloatImage(distance: Int) {
    }

    /**
     * Request code 2 comes from a row click that opens WeirenQuoteActivity and needs result 2 with
     * non-null data. Request code 3 comes from showWeizhuce's certification screen and restarts
     * the presenter flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == 2 && resultCode == 2) {
            // With no new order left, switch to the quoted tab; the city tab follows the last new order
            var ifRemove = true
            var localOrRemote = "同城"
            // Every order is scanned, so localOrRemote ends up as the city of the last new order.
            // Example: [new, "全国"], [old], [new, "同城"] gives ifRemove false and "同城". The row
            // click clears newOrder before the quote screen returns, so the order just quoted no
            // longer counts.
            for (order in orders!!) {
                if (order.order.newOrder) {
                    localOrRemote = if (order.order.orderCity == "全国") {
                        "全国"
                    } else {
                        "同城"
                    }
                    ifRemove = false
                }
            }
            if (ifRemove) {
                quoteStatus = "已报价"
                // The selected tab is orange and bold, the other gray and plain. This styling must
                // match quoteStatus, because the tab handlers only act when the state differs.
                view!!.findViewById<TextView>(R.id.weiren_bar_quoted_tv).setTextColor(resources.getColor(R.color.orange))
                view!!.findViewById<TextView>(R.id.weiren_bar_quoted_tv).paint.isFakeBoldText = true
                view!!.findViewById<TextView>(R.id.weiren_bar_unquoted_tv).setTextColor(resources.getColor(R.color.gray_text))
                view!!.findViewById<TextView>(R.id.weiren_bar_unquoted_tv).paint.isFakeBoldText = false
            }
            if (localOrRemote == "同城") {
                city = "同城"
                view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).setTextColor(resources.getColor(R.color.orange))
                view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).paint.isFakeBoldText = true
                view!!.findViewById<TextView>(R.id.weiren_bar_remote_tv).setTextColor(resources.getColor(R.color.gray_text))
                view!!.findViewById<TextView>(R.id.weiren_bar_remote_tv).paint.isFakeBoldText = false
            } else {
                city = "全国"
                view!!.findViewById<TextView>(R.id.weiren_bar_remote_tv).setTextColor(resources.getColor(R.color.orange))
                view!!.findViewById<TextView>(R.id.weiren_bar_remote_tv).paint.isFakeBoldText = true
                view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).setTextColor(resources.getColor(R.color.gray_text))
                view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).paint.isFakeBoldText = false
            }
            // Reloads the first page with the filters just set.
            presenterLoadOrders()
        } else if (data != null && requestCode == 3 && resultCode == 3) {
            presenter!!.onResume()
        }
    }

    override fun initView() {
        // SuperAdapter calls convert once per visible row with a holder for R.layout.weiren_item.
        // Every setter below must set each view, because rows are reused.
        adapter = object : SuperAdapter<MultiOrder>(context!!, orders!!, R.layout.weiren_item) {
            override fun convert(holder: ViewHolder, item: MultiOrder) {
                holder.setTextView(R.id.weiren_item_nickname_tv, item.user.userNickname)
                    .setTextView(R.id.weiren_item_category_tv, item.order.orderCategory)
                    .setTextView(R.id.weiren_item_city_tv, item.order.orderCity)
                    .setTextView(R.id.weiren_item_content_nickname_tv, item.user.userNickname)
                    .setTextView(R.id.weiren_item_score_tv, item.user.userCustomerCertScore.toString())
                    .setTextView(R.id.weiren_item_order_count_tv, item.user.userCustomerOrderCount.toString())
                    .setTextView(R.id.weiren_item_sign_tv, item.user.userSign)
                    .setTextView(
                        R.id.weiren_item_register_at_tv,
                        DateUtil.timeStamp2Date(item.user.userCreateAt, "yyyy-MM-dd")
                    )
                    .setImageGlide(R.id.weiren_item_avatar_iv, item.user.userAvatar)
                    .setImageGlide(R.id.weiren_item_content_avatar_iv, item.user.userAvatar)
                // An empty real name or business name is shown as "无" rather than left blank.
                holder.setTextView(
                    R.id.weiren_item_real_name_tv,
                    if (item.user.userCert.userRealName.isEmpty()) "无" else item.user.userCert.userRealName
                )
                holder.setTextView(
                    R.id.weiren_item_business_name_tv,
                    if (item.user.userCert.userBusinessName.isEmpty()) "无" else item.user.userCert.userBusinessName
                )
                // Every view's visibility is set in both branches so that a reused row carries no
                // state over from the item it showed before.
                val convertView = holder.convertView
                if (item.order.newOrder) {
                    convertView.findViewById<ImageView>(R.id.weiren_item_new_iv).visibility = View.VISIBLE
                } else {
                    convertView.findViewById<ImageView>(R.id.weiren_item_new_iv).visibility = View.GONE
                }
                // An empty servingId means no quote exists yet. The button then reads "点击报价" in
                // orange; otherwise it reads "已报价" in gray.
                if (item.order.serving.servingId.isEmpty()) {
                    convertView.findViewById<TextView>(R.id.weiren_item_quote_tv).text = "点击报价"
                    convertView.findViewById<TextView>(R.id.weiren_item_quote_tv).setTextColor(resources.getColor(R.color.orange))
                } else {
                    convertView.findViewById<TextView>(R.id.weiren_item_quote_tv).text = "已报价"
                    convertView.findViewById<TextView>(R.id.weiren_item_quote_tv).setTextColor(resources.getColor(R.color.gray_text))
                }
                SMPUtils.setCategoryImg(
                    this@WeirenFragment.context!!,
                    item.order.orderCategory,
                    convertView.findViewById(R.id.weiren_item_category_iv)
                )
                // orderCustomerCondition is parsed as a JSON object of string pairs. LinkedHashMap
                // keeps the keys in JSON order. Example: {"a":"1","b":"2"} becomes two grid cells,
                // "a：" / "1" and "b：" / "2".
                val conditionKV = Gson().fromJson<LinkedHashMap<String, String>>(
                    item.order.orderCustomerCondition,
                    object : TypeToken<LinkedHashMap<String, String>>() {}.type
                )
                if (conditionKV.isEmpty()) {
                    convertView.findViewById<LinearLayout>(R.id.weiren_item_condition_ll).visibility = View.GONE
                } else {
                    convertView.findViewById<LinearLayout>(R.id.weiren_item_condition_ll).visibility = View.VISIBLE
                    // plus returns a new list on each pass, so kvList grows one pair at a time in
                    // the map's order.
                    var kvList: List<Pair<String, String>> = listOf()
                    for (kv in conditionKV) {
                        kvList = kvList.plus(Pair(kv.key, kv.value))
                    }
                    convertView.findViewById<ScrollGridView>(R.id.weiren_item_gv).adapter =
                        object : SuperAdapter<Pair<String, String>>(this@WeirenFragment.context!!, kvList, R.layout.weiren_condition_item) {
                            override fun convert(holder: ViewHolder, item: Pair<String, String>) {
                                holder.setTextView(R.id.weiren_condition_item_title_tv, "${item.first}：")
                                    .setTextView(R.id.weiren_condition_item_value_tv, item.second)
                            }
                        }
                }
                // Each bind resets the row to its collapsed state: header shown, details hidden.
                // Tapping the customer area expands it, and the close icon collapses it again.
                convertView.findViewById<LinearLayout>(R.id.weiren_item_content_ll).visibility = View.GONE
                convertView.findViewById<RelativeLayout>(R.id.weiren_item_head_rl).visibility = View.VISIBLE
                convertView.findViewById<LinearLayout>(R.id.weiren_item_customer_ll).onClick {
                    convertView.findViewById<LinearLayout>(R.id.weiren_item_content_ll).visibility = View.VISIBLE
                    convertView.findViewById<RelativeLayout>(R.id.weiren_item_head_rl).visibility = View.GONE
                }
                convertView.findViewById<ImageView>(R.id.weiren_item_content_close_iv).onClick {
                    convertView.findViewById<LinearLayout>(R.id.weiren_item_content_ll).visibility = View.GONE
                    convertView.findViewById<RelativeLayout>(R.id.weiren_item_head_rl).visibility = View.VISIBLE
                }
                // Passes the whole MultiOrder as the "order" extra, which requires it to be
                // Serializable at runtime. Request code 2 routes the result to onActivityResult.
                convertView.onClick {
                    val intent = Intent(this@WeirenFragment.context, WeirenQuoteActivity::class.java)
                    intent.putExtra("order", item as Serializable)
                    startActivityForResult(intent, 2)
                    // Clears the new flag locally so the badge disappears at once. This also
                    // changes the scan in onActivityResult.
                    if (item.order.newOrder) {
                        item.order.newOrder = false
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
        // Each tab handler runs only when its tab is not already selected, so tapping the active
        // tab neither restyles nor reloads.
        view!!.findViewById<TextView>(R.id.weiren_bar_unquoted_tv).onClick {
            if (quoteStatus == "已报价") {
                quoteStatus = "未报价"
                view!!.findViewById<TextView>(R.id.weiren_bar_unquoted_tv).setTextColor(resources.getColor(R.color.orange))
                view!!.findViewById<TextView>(R.id.weiren_bar_unquoted_tv).paint.isFakeBoldText = true
                view!!.findViewById<TextView>(R.id.weiren_bar_quoted_tv).setTextColor(resources.getColor(R.color.gray_text))
                view!!.findViewById<TextView>(R.id.weiren_bar_quoted_tv).paint.isFakeBoldText = false
                presenterLoadOrders()
            }
        }

        view!!.findViewById<TextView>(R.id.weiren_bar_quoted_tv).onClick {
            if (quoteStatus == "未报价") {
                quoteStatus = "已报价"
                view!!.findViewById<TextView>(R.id.weiren_bar_quoted_tv).setTextColor(resources.getColor(R.color.orange))
                view!!.findViewById<TextView>(R.id.weiren_bar_quoted_tv).paint.isFakeBoldText = true
                view!!.findViewById<TextView>(R.id.weiren_bar_unquoted_tv).setTextColor(resources.getColor(R.color.gray_text))
                view!!.findViewById<TextView>(R.id.weiren_bar_unquoted_tv).paint.isFakeBoldText = false
                presenterLoadOrders()
            }
        }

        view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).onClick {
            if (city == "全国") {
                city = "同城"
                view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).setTextColor(resources.getColor(R.color.orange))
                view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).paint.isFakeBoldText = true
                view!!.findViewById<TextView>(R.id.weiren_bar_remote_tv).setTextColor(resources.getColor(R.color.gray_text))
                view!!.findViewById<TextView>(R.id.weiren_bar_remote_tv).paint.isFakeBoldText = false
                presenterLoadOrders()
            }
        }
        view!!.findViewById<TextView>(R.id.weiren_bar_remote_tv).onClick {
            if (city == "同城") {
                city = "全国"
                view!!.findViewById<TextView>(R.id.weiren_bar_remote_tv).setTextColor(resources.getColor(R.color.orange))
                view!!.findViewById<TextView>(R.id.weiren_bar_remote_tv).paint.isFakeBoldText = true
                view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).setTextColor(resources.getColor(R.color.gray_text))
                view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).paint.isFakeBoldText = false
                presenterLoadOrders()
            }
        }

        // Bolds the default tabs to match the initial values of quoteStatus and city.
        view!!.findViewById<TextView>(R.id.weiren_bar_unquoted_tv).paint.isFakeBoldText = true
        view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).paint.isFakeBoldText = true


        view!!.findViewById<ListView>(R.id.weiren_fragment_lv).adapter = adapter
        // Pull-to-refresh reloads page one, and load-more requests the next page with the same
        // filters. The presenter's answer ends the matching animation in setOrderList or
        // setMoreOrder.
        view!!.findViewById<SmartRefreshLayout>(R.id.weiren_fragment_refresh).setOnRefreshListener {
            presenterLoadOrders()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.weiren_fragment_refresh).setOnLoadMoreListener {
            presenterLoadMore()
        }
        // When MainActivity.jjump is 12, the city is switched to "全国" before the first load, so
        // the initial request already uses it.
        if (MainActivity.jjump == 12) {
            city = "全国"
            view!!.findViewById<TextView>(R.id.weiren_bar_remote_tv).setTextColor(resources.getColor(R.color.orange))
            view!!.findViewById<TextView>(R.id.weiren_bar_remote_tv).paint.isFakeBoldText = true
            view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).setTextColor(resources.getColor(R.color.gray_text))
            view!!.findViewById<TextView>(R.id.weiren_bar_local_tv).paint.isFakeBoldText = false
        }
        // The first order load and the assigned-orders banner are requested together. Their
        // responses update independent views.
        presenterLoadOrders()
        loadAssignOrders()
        (context!! as MainActivity).setCategoryBarListener(object : MainActivity.OnCategoryBarSelect {
            override fun onSelect(category: String) {
                mCategory = category
                presenterLoadOrders()
            }
        })
    }

    /**
     * Fetches assigned orders and shows their count in a banner that opens ZhaorenAssignActivity.
     * An empty result hides the banner. Only onSuccess is handled.
     */
    private fun loadAssignOrders() {
        serviceOrderInteractor.assignList(object : OnInteractorListener<List<MultiOrder>> {
            override fun onSuccess(msg: String?, res: List<MultiOrder>?) {
                // The response may arrive after the fragment's view is destroyed. In that case it
                // is dropped before view!! is used.
                if (view == null) return
                if (!res!!.isEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.weiren_fragment_assign_ll).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.weiren_fragment_assign_count_tv).text = res.size.toString()
                    view!!.findViewById<LinearLayout>(R.id.weiren_fragment_assign_ll)
                        .onClick {
                            context!!.startActivity<ZhaorenAssignActivity>()
                        }
                } else {
                    view!!.findViewById<LinearLayout>(R.id.weiren_fragment_assign_ll).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Every reload goes through here, so each request carries the current category, city and quote
     * status in that order.
     */
    private fun presenterLoadOrders() {
        presenter!!.loadOrders(mCategory, city, quoteStatus)
    }

    /**
     * The next-page request uses the same three filters, so appended pages match the list already
     * shown.
     */
    private fun presenterLoadMore() {
        presenter!!.loadNextPage(mCategory, city, quoteStatus)
    }

    /**
     * Rebinds the prompt's text to open ServiceCertActivity with request code 3. Its result 3
     * makes onActivityResult call presenter.onResume again.
     */
    override fun showWeizhuce() {
        view!!.findViewById<TextView>(R.id.weiren_weizhuce_cert_tv).onClick {
            val intent = Intent(context, ServiceCertActivity::class.java)
            startActivityForResult(intent, 3)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call is needed because presenter is never created for users who are not role 2.
        presenter?.onDestroy()
    }

    override fun getViewContext(): Context {
        // Throws if the fragment is not attached, since context is then null.
        return context!!
    }


    override fun showStarError() {
        // Shows a toast when a follow request fails; showUnstarError does the same for a failed
        // unfollow.
        context!!.toast("关注失败(°ー°〃)服务器开了个小差哟~")
    }

    override fun showUnstarError() {
        context!!.toast("取消失败(°ー°〃)服务器开了个小差哟~")
    }

    override fun showStarOk(orderId: String, starId: String) {
    }

    override fun showUnstarOk(orderId: String) {
    }

    inner class FloatTask : TimerTask() {
        override fun run() {
        }
    }
}
