/*
 * Shows a paged list of orders with one status inside a pull-to-refresh list, and lets the user
 * cancel, finish, call or quote on each order's serving. onViewCreated reads the status argument
 * and creates the presenter. initView, an IWeirenOrderView callback, builds the row adapter and
 * the list listeners. It must run before setOrders or showFinishSuccess, because both dereference
 * adapter with !!. Paging requests go through presenter.loadOrders, and results come back through
 * setOrders. Expand and collapse state is kept as flags on each MultiOrder, so click handlers flip
 * a flag and call notifyDataSetChanged to redraw every row.
 */
package com.tellador.shaomanproxy.weiren.order

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.common.SuperAdapter
import com.tellador.shaomanproxy.common.ViewHolder
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.entity.Quote
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.order.IServiceOrderInteractor
import com.tellador.shaomanproxy.interactor.order.ServiceOrderInteractor
import com.tellador.shaomanproxy.ui.ScrollGridView
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.util.SMPUtils
import com.tellador.shaomanproxy.weiren.quote.WeirenQuoteActivity

import kotlinx.android.synthetic.main.weiren_order_fragment.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class WeirenOrderFragment : Fragment(), IWeirenOrderView {
    /**
     * Backing list for the row adapter and for the item click handler, which indexes into it by
     * position. setOrders changes it in place and never reassigns it.
     */
    private var mOrders: ArrayList<MultiOrder>? = null
    /**
     * Zero-based page index. 0 means setOrders replaces the list, and any higher value means it
     * appends. It is reset to 0 on resume and on pull-to-refresh, and incremented on load-more.
     */
    private var page = 0
    /**
     * Status filter sent with every loadOrders call, taken from the fragment's "status" argument.
     */
    private var status = 0
    private lateinit var presenter: IWeirenOrderPresenter
    /**
     * Used only by the confirm-to-cancel dialog in the row adapter. Finishing an order goes
     * through the presenter instead.
     */
    private lateinit var serviceOrderInteractor: IServiceOrderInteractor
    /**
     * Null until initView runs. Row click handlers and the presenter callbacks use it with !!.
     */
    private var adapter: BaseAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.weiren_order_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mOrders = ArrayList()
        serviceOrderInteractor = ServiceOrderInteractor()
        // The fragment must be created with arguments that hold an Int under "status". Otherwise
        // the !! or the cast throws.
        status = arguments!!.get("status") as Int
        presenter = WeirenOrderPresenter(this, ServiceOrderInteractor())
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the fragment comes back to the foreground, for example after
        // WeirenCancelActivity or WeirenQuoteActivity closes, so the first page is loaded fresh
        // and the list is replaced.
        page = 0
        presenter.loadOrders(page, status)
    }

    /**
     * ACTION_CALL in the phone dialog is started without a permission check. A failure there is
     * caught and shown as a toast.
     */
    @SuppressLint("MissingPermission")
    override fun initView() {
        // convert runs for every row bind. A convertView can be reused for another item, so every
        // visibility, text and click listener is set on both branches each time.
        adapter = object : SuperAdapter<MultiOrder>(context!!, mOrders!!, R.layout.weiren_order_item) {
            override fun convert(holder: ViewHolder, item: MultiOrder) {
                holder.setTextView(R.id.weiren_order_item_category_tv, item.order.orderCategory)
                // Starts from the default icon. Any category whose name equals the order's
                // category and has a non-empty image replaces it, and if several match, the last
                // one wins.
                var categoryIcon = Res.categoryIcon
                for (category in Res.categories) {
                    if (category.categoryName == item.order.orderCategory) {
                        if (category.categoryImg.isNotEmpty()) {
                            categoryIcon = category.categoryImg
                        }
                    }
                }
                holder.setImageGlide(R.id.weiren_order_item_category_iv, categoryIcon)
                val convertView = holder.convertView
                var quotePrice = 0
                // servingQuote holds a JSON array of Quote. quotePrice ends up as the price of the
                // last quote that is both checked and non-zero. For example, [{80, checked}, {0,
                // checked}, {100, unchecked}] gives 80. If no quote qualifies it stays 0, and the
                // quote label is then hidden further down.
                val quotes = Gson().fromJson(item.order.serving.servingQuote, Array<Quote>::class.java)
                for (quote in quotes) {
                    if (quote.price != 0 && quote.checked) {
                        quotePrice = quote.price
                    }
                }
                var service = ""
                for (category in item.user.userServiceCategory.split(',')) {
                    service += "$category、"
                }
                if (service.isNotEmpty()) {
                    service = service.substring(0, service.length - 1)
                }
                // Empty sign, real-name or business-name fields are shown as the placeholder "无"
                // instead of a blank.
                val sign = if (item.user.userSign.isNotEmpty()) item.user.userSign else "无"
                val realName = if (item.user.userCert.userRealName.isNotEmpty()) item.user.userCert.userRealName else "无"
                val businessName = if (item.user.userCert.userBusinessName.isNotEmpty()) item.user.userCert.userBusinessName else "无"
                holder.setTextView(R.id.weiren_order_item_nickname_tv, item.user.userNickname)
                        .setImageGlide(R.id.weiren_order_item_avatar_iv, item.user.userAvatar)
                        .setTextView(R.id.weiren_order_item_content_quote_tv, "$quotePrice" + "元")
                        .setTextView(R.id.weiren_order_item_content_nickname_tv, item.user.userNickname)
                        .setImageGlide(R.id.weiren_order_item_content_avatar_iv, item.user.userAvatar)
                        .setTextView(R.id.weiren_order_item_real_name_tv, realName)
                        .setTextView(R.id.weiren_order_item_business_name_tv, businessName)
                        .setTextView(R.id.weiren_order_item_quote_count_tv, item.user.userServiceQuoteCount.toString())
                        .setTextView(R.id.weiren_order_item_sign_tv, sign)
                        .setTextView(R.id.weiren_order_item_register_at_tv, DateUtil.timeStamp2Date(item.user.userCreateAt, "yyyy-MM-dd"))
                SMPUtils.setScoreRating(item.user.userCustomerCertScore, convertView.findViewById(R.id.weiren_order_item_score_tv))
                if (quotePrice == 0) {
                    // INVISIBLE rather than GONE keeps the label's space, so the row layout does
                    // not shift when there is no price.
                    convertView.findViewById<TextView>(R.id.weiren_order_item_quote_tv).visibility = View.INVISIBLE
                } else {
                    convertView.findViewById<TextView>(R.id.weiren_order_item_quote_tv).visibility = View.VISIBLE
                }
                // Opens the user detail panel for this item only. The redraw swaps the head row
                // for the content panel through the showUserContent check below.
                convertView.findViewById<LinearLayout>(R.id.weiren_order_item_customer_ll).onClick {
                    item.showUserContent = true
                    adapter!!.notifyDataSetChanged()
                }
                convertView.findViewById<ImageView>(R.id.weiren_order_item_customer_content_close_iv).onClick {
                    item.showUserContent = false
                    adapter!!.notifyDataSetChanged()
                }
                if (item.showUserContent) {
                    convertView.findViewById<LinearLayout>(R.id.weiren_order_item_content_ll).visibility = View.VISIBLE
                    convertView.findViewById<RelativeLayout>(R.id.weiren_order_item_head_rl).visibility = View.GONE
                } else {
                    convertView.findViewById<LinearLayout>(R.id.weiren_order_item_content_ll).visibility = View.GONE
                    convertView.findViewById<RelativeLayout>(R.id.weiren_order_item_head_rl).visibility = View.VISIBLE
                }
                // Cancel button by serving status. For 0–2 it is shown and enabled. For 3 and 4 it
                // is removed from the layout. Any other value, such as the 5 set after a cancel
                // succeeds, keeps its space but hides it, labelled as cancelled and disabled.
                when (item.order.serving.servingStatus) {
                    0, 1, 2 -> {
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_cancel_ll).visibility = View.VISIBLE
                        convertView.findViewById<TextView>(R.id.weiren_order_item_cancel_tv).text = "取消订单"
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_cancel_ll).isEnabled = true
                    }
                    3, 4 -> {
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_cancel_ll).visibility = View.GONE
                        convertView.findViewById<TextView>(R.id.weiren_order_item_cancel_tv).text = "取消订单"
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_cancel_ll).isEnabled = false
                    }
                    else -> {
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_cancel_ll).visibility = View.INVISIBLE
                        convertView.findViewById<TextView>(R.id.weiren_order_item_cancel_tv).text = "已取消"
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_cancel_ll).isEnabled = false
                    }
                }
                // Finish button by serving status. 2 enables "confirm complete". 3 shows a
                // disabled waiting label. 4 hides it but keeps its space, labelled completed.
                // Every other status removes it.
                when (item.order.serving.servingStatus) {
                    2 -> {
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_finish_ll).visibility = View.VISIBLE
                        convertView.findViewById<TextView>(R.id.weiren_order_item_finish_tv).text = "确认完成"
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_finish_ll).isEnabled = true
                    }
                    3 -> {
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_finish_ll).visibility = View.VISIBLE
                        convertView.findViewById<TextView>(R.id.weiren_order_item_finish_tv).text = "等待完成"
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_finish_ll).isEnabled = false
                    }
                    4 -> {
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_finish_ll).visibility = View.INVISIBLE
                        convertView.findViewById<TextView>(R.id.weiren_order_item_finish_tv).text = "已完成"
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_finish_ll).isEnabled = false
                    }
                    else -> {
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_finish_ll).visibility = View.GONE
                        convertView.findViewById<TextView>(R.id.weiren_order_item_finish_tv).text = "等待完成"
                        convertView.findViewById<LinearLayout>(R.id.weiren_order_item_finish_ll).isEnabled = false
                    }
                }
                // orderCustomerCondition is a JSON object of string keys to string values. Each
                // entry becomes one cell in a nested grid whose adapter is rebuilt on every bind.
                var conditions = Gson().fromJson<Map<String, String>>(item.order.orderCustomerCondition, object : TypeToken<HashMap<String, String>>() {}.type)
                if (conditions.isNotEmpty()) {
                    val conditionList = conditions.entries.map { Pair(it.key, it.value) }
                    convertView.findViewById<ScrollGridView>(R.id.weiren_order_item_condition_gv).adapter = object : SuperAdapter<Pair<String, String>>(context!!, conditionList, R.layout.weiren_condition_item) {
                        // This item is the key/value pair and shadows the outer order item. The
                        // cell title is shown as "key：".
                        override fun convert(holder: ViewHolder, item: Pair<String, String>) {
                            holder.setTextView(R.id.weiren_condition_item_title_tv, item.first + "：")
                                    .setTextView(R.id.weiren_condition_item_value_tv, item.second)
                        }
                    }
                    convertView.findViewById<ScrollGridView>(R.id.weiren_order_item_condition_gv).visibility = View.VISIBLE
                } else {
                    convertView.findViewById<ScrollGridView>(R.id.weiren_order_item_condition_gv).visibility = View.GONE
                }
                if (item.order.orderMark.isNotEmpty()) {
                    convertView.findViewById<TextView>(R.id.weiren_order_item_mark_tv).text = item.order.orderMark
                    convertView.findViewById<LinearLayout>(R.id.weiren_order_item_mark_ll).visibility = View.VISIBLE
                } else {
                    convertView.findViewById<LinearLayout>(R.id.weiren_order_item_mark_ll).visibility = View.GONE
                }
                // With no mark and no conditions there is nothing to expand. The arrow is hidden,
                // and the click listener is replaced with a no-op so a reused row does not keep
                // the toggle of a previously bound item.
                if (item.order.orderMark.isEmpty() && conditions.isEmpty()) {
                    convertView.findViewById<ImageView>(R.id.weiren_order_item_category_open_iv).visibility = View.INVISIBLE
                    convertView.findViewById<LinearLayout>(R.id.weiren_order_item_category_ll).onClick {
                        // nothing to expand
                    }
                } else {
                    convertView.findViewById<LinearLayout>(R.id.weiren_order_item_category_ll).onClick {
                        // Flips the expanded state stored on the item, so the state survives
                        // scrolling and rebinding.
                        item.showCategoryContent = !item.showCategoryContent
                        adapter!!.notifyDataSetChanged()
                    }
                    convertView.findViewById<ImageView>(R.id.weiren_order_item_category_open_iv).visibility = View.VISIBLE
                }
                // The expanded condition panel replaces the bottom divider line. Only one of the
                // two is ever visible.
                if (item.showCategoryContent) {
                    convertView.findViewById<LinearLayout>(R.id.weiren_order_item_category_content_ll).visibility = View.VISIBLE
                    convertView.findViewById<View>(R.id.weiren_order_item_bottom_bar_line).visibility = View.GONE
                } else {
                    convertView.findViewById<LinearLayout>(R.id.weiren_order_item_category_content_ll).visibility = View.GONE
                    convertView.findViewById<View>(R.id.weiren_order_item_bottom_bar_line).visibility = View.VISIBLE
                }
                convertView.findViewById<LinearLayout>(R.id.weiren_order_item_cancel_ll).onClick {
                    // Statuses 0 and 1 go to WeirenCancelActivity with the servingId. Status 2 is
                    // the only other enabled case, and it asks for confirmation with a
                    // credit-score warning, then cancels directly.
                    if (item.order.serving.servingStatus < 2) {
                        context!!.startActivity<WeirenCancelActivity>("servingId" to item.order.serving.servingId)
                    } else {
                        CCTipDialog(context!!, "订单已开始服务，现在取消可能会对您的信用分造成影响，您确定要取消吗？", object : CCTipDialog.OnTipDialogClickListener {
                            override fun ok() {
                                serviceOrderInteractor.cancel(item.order.serving.servingId, object : OnInteractorListener<Any> {
                                    override fun onSuccess(msg: String?, t: Any?) {
                                        // Marks the serving as 5 locally, so the redraw falls into
                                        // the else branches above without a reload: cancel shows
                                        // as cancelled and finish is removed.
                                        item.order.serving.servingStatus = 5
                                        context!!.toast(msg!!)
                                        adapter!!.notifyDataSetChanged()
                                    }
                                })
                            }
                        })
                    }
                }
                // The phone icon depends on orderStatus, not servingStatus. It appears only when
                // orderStatus is 3.
                if (item.order.orderStatus == 3) {
                    convertView.findViewById<ImageView>(R.id.weiren_order_item_tel_iv).visibility = View.VISIBLE
                } else {
                    convertView.findViewById<ImageView>(R.id.weiren_order_item_tel_iv).visibility = View.GONE
                }
                convertView.findViewById<ImageView>(R.id.weiren_order_item_tel_iv).onClick {
                    CCTipDialog(context!!, "是否给" + item.user.userNickname
                            + "拨打电话？温馨提示：向您索要支付宝密码、银行卡密码的都是骗子！", object : CCTipDialog.OnTipDialogClickListener {
                        override fun ok() {
                            // Placing the call can throw, for example when the call permission is
                            // missing. Any Throwable is caught and reported as a
                            // refused-permission toast instead of crashing.
                            try {
                                startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.user.userTel)))
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                context!!.toast("拨号权限被拒绝")
                            }

                        }
                    })
                }
                convertView.findViewById<LinearLayout>(R.id.weiren_order_item_finish_ll).onClick {
                    CCTipDialog(context!!, "订单是否已确定完成？", object : CCTipDialog.OnTipDialogClickListener {
                        override fun ok() {
                            // The row only changes when the presenter calls showFinishSuccess with
                            // this servingId.
                            presenter.finish(item.order.serving.servingId)
                        }
                    })
                }
                // The status label is filled by SMPUtils from the same servingStatus that drives
                // the buttons above.
                SMPUtils.setServingStatus(item.order.serving.servingStatus, convertView.findViewById(R.id.weiren_order_item_status))
            }
        }
        weiren_order_lv.adapter = adapter
        // Only rows whose serving status is 1 respond to a tap. The whole MultiOrder is passed to
        // WeirenQuoteActivity under "order". Taps on rows with any other status do nothing.
        weiren_order_lv.onItemClick { parent, view, position, id ->
            if (mOrders!![position].order.serving.servingStatus == 1) {
                context!!.startActivity<WeirenQuoteActivity>("order" to mOrders!![position])
            }
        }

        weiren_order_refresh.setOnRefreshListener { it ->
            page = 0
            presenter.loadOrders(page, status)
        }
        weiren_order_refresh.setOnLoadMoreListener { it ->
            page++
            presenter.loadOrders(page, status)
        }
    }

    /**
     * Page 0 clears the list and ends the refresh animation. Any later page ends load-more and
     * appends. For example, a refresh returning 10 orders gives 10 rows, and load-more returning
     * 10 more gives 20. An empty result on a later page leaves the list unchanged.
     */
    override fun setOrders(orders: List<MultiOrder>) {
        if (page == 0) {
            // Removing the list's own contents empties it in place, so the same instance stays in
            // use.
            mOrders!!.removeAll(mOrders!!)
            weiren_order_refresh.finishRefresh()
        } else {
            weiren_order_refresh.finishLoadMore()
        }
        mOrders!!.addAll(orders)
        adapter!!.notifyDataSetChanged()
    }

    override fun showFinishSuccess(servingId: String) {
        // Every order with a matching servingId is set to 3. On redraw its finish button shows the
        // disabled waiting state, and its cancel button is removed.
        for (mOrder in mOrders!!) {
            if (mOrder.order.serving.servingId == servingId) {
                mOrder.order.serving.servingStatus = 3
            }
        }
        adapter!!.notifyDataSetChanged()
    }
}
