/*
 * Shows a customer's orders as a list and wires each row's buttons to the call, cancel, finish,
 * evaluate, quote and pay flows. onViewCreated creates the shared orders list and both
 * interactors, then initView builds one adapter over that list and, from the "status" argument,
 * attaches it either to a paged pull-to-refresh ListView or to a non-scrolling list. onResume sets
 * page back to 0 and calls loadOrders, which replaces the rows on page 0, appends them on later
 * pages and then notifies the adapter. Row taps, dialogs and interactor callbacks change the
 * MultiOrder items in place (showUserContent, showCategoryContent, orderStatus) and redraw, so
 * convert sets both sides of every toggle on each pass.
 */
package com.tellador.shaomanproxy.zhaoren.order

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
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.common.SuperAdapter
import com.tellador.shaomanproxy.common.ViewHolder
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.entity.Quote
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.evaluate.EvaluateActivity
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.order.CustomerOrderInteractor
import com.tellador.shaomanproxy.interactor.order.ICustomerOrderInteractor
import com.tellador.shaomanproxy.ui.ScrollGridView
import com.tellador.ui.widget.NoScrollListView
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.util.SMPUtils
import com.tellador.shaomanproxy.zhaoren.interactor.order.IZhaorenOrderInteractor
import com.tellador.shaomanproxy.zhaoren.interactor.order.ZhaorenOrderInteractor
import com.tellador.shaomanproxy.zhaoren.pay.ZhaorenPayActivity
import com.tellador.shaomanproxy.zhaoren.quote.ZhaorenQuoteActivity

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.toast

class ZhaorenOrderFragment : Fragment() {

    /**
     * The single list the adapter is built over. It is null until onViewCreated, and loadOrders
     * changes it in place with removeAll and addAll rather than assigning a new list, so the
     * adapter keeps reading the same instance.
     */
    private var orders: ArrayList<MultiOrder>? = null
    /**
     * Assigned in initView and read by loadOrders and by the click handlers inside convert, which
     * call notifyDataSetChanged on it after changing an item.
     */
    internal var adapter: BaseAdapter? = null
    /**
     * Created in onViewCreated. loadOrders creates it again if it is still null, so a load never
     * runs without one.
     */
    private var interactor: IZhaorenOrderInteractor? = null

    /**
     * Set in onViewCreated and used only by the row handlers for cancel and finish. Touching it
     * before onViewCreated throws, because it is lateinit.
     */
    internal lateinit var customerOrderInteractor: ICustomerOrderInteractor

    /**
     * Zero-based page sent to findItems. A value of 0 makes a result replace the rows, and any
     * other value makes it append them.
     */
    private var page = 0

    /**
     * Filter sent to findItems. initView replaces the default 1 with 6 for the "main" argument, or
     * else with the Int argument. convert also reads it, and shows the new-quote badge only when
     * it is 6.
     */
    internal var status = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zhaoren_order_fragment,container,false)
    }

    /**
     * The order matters here. orders must exist before initView, because the adapter is built with
     * orders!!, and initView reads view!!, which is only set once onCreateView has returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orders = ArrayList()
        customerOrderInteractor = CustomerOrderInteractor()
        interactor = ZhaorenOrderInteractor()
        initView()
    }

    /**
     * Runs after onViewCreated, so orders and adapter already exist. Each resume reloads the first
     * page, which means rows changed on another screen are fetched again when this fragment comes
     * back.
     */
    override fun onResume() {
        super.onResume()
        page = 0
        loadOrders()
    }

    @SuppressLint("SetTextI18n")
    fun initView(){
        // context!! and orders!! throw if the fragment is detached or if this runs before
        // onViewCreated. convert fills every view of one order row from its MultiOrder.
        adapter = object : SuperAdapter<MultiOrder>(context!!,orders!!,R.layout.zhaoren_order_item){
            override fun convert(holder: ViewHolder, item: MultiOrder) {
                holder.setTextView(R.id.zhaoren_order_item_category_tv,item.order.orderCategory)
                // Starts from the default category icon. The loop keeps the image of the last
                // category whose name equals orderCategory and whose categoryImg is not empty, and
                // falls back to the default when none matches.
                var icon: String = (Res.getCategoryIcon())
                for (category in Res.getCategories()){
                    if (category.categoryName == item.order.orderCategory){
                        if (category.categoryImg.isNotEmpty())
                            icon = category.categoryImg
                    }
                }
                holder.setImageGlide(R.id.zhaoren_order_item_category_iv, icon)

                val convertView = holder.convertView
                // Only orders in statuses 3 and 4 show the serving user's block and the quoted
                // price.
                when(item.order.orderStatus){
                    3, 4 -> {
                        // servingQuote is read as a JSON array of Quote. price ends up as the last
                        // checked quote's price followed by the yuan suffix, and stays empty when
                        // no quote is checked.
                        val qs = Gson().fromJson(item.order.serving.servingQuote, Array<Quote>::class.java)
                        var price = ""
                        qs.forEach {
                            if (it.checked) {
                                price = "${it.price}元"
                            }
                        }
                        var servingCategory = ""
                        // The comma list is rejoined with an enumeration comma and the trailing
                        // one is dropped. For example, "A,B" becomes "A、B、" and then "A、B". An
                        // empty userServiceCategory splits into [""], which gives "、" and then "".
                        val list = item.user.userServiceCategory.split(',')
                        val avatar = item.user.userAvatar
                        val nickname = item.user.userNickname
                        list.forEach { servingCategory += it + "、" }
                        if (servingCategory.isNotEmpty()) {
                            servingCategory = servingCategory.substring(0, servingCategory.length - 1)
                        }
                        val serve = item.user

                        // An empty sign, real name or business name is shown as the "无"
                        // placeholder instead of a blank.
                        val sign = if (item.user.userSign.isNotEmpty()) {
                            item.user.userSign
                        } else {
                            "无"
                        }

                        val realName = if (item.user.userCert.userRealName.isNotEmpty()) {
                            item.user.userCert.userRealName
                        } else {
                            "无"
                        }

                        val business = if (item.user.userCert.userBusinessName.isNotEmpty()) {
                            item.user.userCert.userBusinessName
                        } else {
                            "无"
                        }
                        // The chain fills both the collapsed head row and the expanded user panel,
                        // so either one is ready when showUserContent flips.
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_service_ll).visibility = View.VISIBLE
                        holder.setTextView(R.id.zhaoren_order_item_nickname_tv, nickname)
                                .setImageGlide(R.id.zhaoren_order_item_avatar_iv, avatar)
                                .setTextView(R.id.zhaoren_order_item_quote_tv, price)
                                .setTextView(R.id.zhaoren_order_item_content_nickname_tv, nickname)
                                .setImageGlide(R.id.zhaoren_order_item_content_avatar_iv, avatar)
                                .setTextView(R.id.zhaoren_order_item_real_name_tv, realName)
                                .setTextView(R.id.zhaoren_order_item_business_name_tv, business)
                                .setTextView(R.id.zhaoren_order_item_order_count_tv, serve.userServiceOrderCount.toString())
                                .setTextView(R.id.zhaoren_order_item_quote_count_tv, serve.userServiceQuoteCount.toString())
                                .setTextView(R.id.zhaoren_order_item_serving_tv, servingCategory)
                                .setTextView(R.id.zhaoren_order_item_sign_tv, sign)
                                .setTextView(R.id.zhaoren_order_item_register_at_tv, DateUtil.timeStamp2Date(serve.userCreateAt,"yyyy-MM-dd"))
                                .setTextView(R.id.zhaoren_order_item_evaluate_tv, serve.positiveFeedback)

                        // The rating is the sum of the two scores. For example, a cert score of 3
                        // plus an evaluate score of 2 passes 5 to setScoreRating.
                        val score = serve.userServiceCertScore + serve.userServiceEvaluateScore
                        SMPUtils.setScoreRating(score,convertView.findViewById(R.id.zhaoren_order_item_score_tv))

                        // These two handlers only flip showUserContent and redraw. The flag is
                        // applied further down, where it swaps the head row for the content panel.
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_service_ll).onClick {
                            item.showUserContent = true
                            adapter!!.notifyDataSetChanged()
                        }
                        convertView.findViewById<ImageView>(R.id.zhaoren_order_item_service_content_close_iv).onClick {
                            item.showUserContent = false
                            adapter!!.notifyDataSetChanged()
                        }
                        convertView.findViewById<TextView>(R.id.zhaoren_order_item_quote_tv).visibility = View.VISIBLE
                    }
                    else -> {
                        // For other statuses the service strip is made INVISIBLE, so it keeps its
                        // space, while the quote text is made GONE.
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_service_ll).visibility = View.INVISIBLE
                        convertView.findViewById<TextView>(R.id.zhaoren_order_item_quote_tv).visibility = View.GONE
                    }
                }

                // The badge text is always set, but the badge is visible only when the count is
                // above 0 and this is the main list (status 6).
                holder.setTextView(R.id.zhaoren_order_item_new_quote_count_tv,item.order.newQuoteCount.toString())
                if (item.order.newQuoteCount>0 && status == 6){
                    convertView.findViewById<TextView>(R.id.zhaoren_order_item_new_quote_count_tv).visibility = View.VISIBLE
                } else {
                    convertView.findViewById<TextView>(R.id.zhaoren_order_item_new_quote_count_tv).visibility = View.INVISIBLE
                }
                // showUserContent decides which one of the two user views shows. The expanded
                // panel and the head row are never visible together.
                if (item.showUserContent) {
                    convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_content_ll).visibility = View.VISIBLE
                    convertView.findViewById<RelativeLayout>(R.id.zhaoren_order_item_head_rl).visibility = View.GONE
                } else {
                    convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_content_ll).visibility = View.GONE
                    convertView.findViewById<RelativeLayout>(R.id.zhaoren_order_item_head_rl).visibility = View.VISIBLE
                }

                // Tapping the expanded user panel asks for confirmation and then starts an
                // ACTION_CALL intent to userTel. Any Throwable from startActivity, such as the
                // SecurityException raised without the call permission, is caught and reported
                // with a toast.
                convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_content_ll).onClick {
                    CCTipDialog(
                            context!!,
                            "是否给${item.user.userNickname}拨打电话？温馨提示：向您索要支付宝密码、银行卡密码的都是骗子！",
                            object : CCTipDialog.OnTipDialogClickListener{
                                @SuppressLint("MissingPermission")
                                override fun ok() {
                                    try {
                                        startActivity(Intent("android.intent.action.CALL", Uri.parse("tel:"+item.user.userTel)))
                                    } catch (e: Throwable){
                                        e.printStackTrace()
                                        context!!.toast("拨号权限被拒绝")
                                    }
                                }

                            })
                }

                // Cancel button rules. Statuses 0 to 3 show it enabled, 4 removes it, and any
                // other status, such as 5 set after a cancel, leaves it invisible and disabled
                // with the cancelled label.
                when(item.order.orderStatus) {
                    0, 1, 2, 3 -> {
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_cancel_ll).visibility = View.VISIBLE
                        convertView.findViewById<TextView>(R.id.zhaoren_order_item_cancel_tv).text = "取消订单"
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_cancel_ll).isEnabled = true
                    }
                    4 -> {
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_cancel_ll).visibility = View.GONE
                        convertView.findViewById<TextView>(R.id.zhaoren_order_item_cancel_tv).text = "取消订单"
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_cancel_ll).isEnabled = false
                    }
                    else -> {
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_cancel_ll).visibility = View.INVISIBLE
                        convertView.findViewById<TextView>(R.id.zhaoren_order_item_cancel_tv).text = "已取消"
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_cancel_ll).isEnabled = false
                    }
                }

                // Finish button rules. Only status 3 enables it, 4 keeps it invisible with the
                // completed label, and every other status removes it.
                when(item.order.orderStatus){
                    3 -> {
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_finish_ll).visibility = View.VISIBLE
                        convertView.findViewById<TextView>(R.id.zhaoren_order_item_finish_tv).text = "确认完成"
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_finish_ll).isEnabled = true
                    }
                    4 -> {
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_finish_ll).visibility = View.INVISIBLE
                        convertView.findViewById<TextView>(R.id.zhaoren_order_item_finish_tv).text = "已完成"
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_finish_ll).isEnabled = false
                    }
                    else -> {
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_finish_ll).visibility = View.GONE
                        convertView.findViewById<TextView>(R.id.zhaoren_order_item_finish_tv).text = "确认完成"
                        convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_finish_ll).isEnabled = false
                    }
                }

                // orderCustomerCondition is read as a JSON object of string keys to string values.
                // The resulting map also decides, further down, whether the category header can
                // expand.
                val map = Gson().fromJson<HashMap<String,String>>(
                        item.order.orderCustomerCondition,
                        object : TypeToken<HashMap<String,String>>(){}.type
                )
                if (map.isNotEmpty()){
                    // Each entry becomes a Pair in the HashMap's iteration order, which need not
                    // match the order of keys in the JSON.
                    var temp: List<Pair<String, String>> = listOf()
                    for ((k,v) in map.entries){
                        temp = temp + Pair(k,v)
                    }
                    convertView.findViewById<ScrollGridView>(R.id.zhaoren_order_item_condition_gv).adapter =
                            object : SuperAdapter<Pair<String, String>>(context!!,temp,R.layout.zhaoren_condition_item){
                                override fun convert(holder: ViewHolder, item: Pair<String, String>) {
                                    holder.setTextView(R.id.zhaoren_condition_item_title_tv,item.first+"：")
                                            .setTextView(R.id.zhaoren_condition_item_value_tv,item.second)
                                }
                            }
                    convertView.findViewById<ScrollGridView>(R.id.zhaoren_order_item_condition_gv).visibility = View.VISIBLE
                    // A tap on a condition cell navigates the same way as a tap on the whole row.
                    // Status 1 opens the quote screen with the MultiOrder, status 2 opens payment
                    // with orderId, and any other status does nothing.
                    convertView.findViewById<ScrollGridView>(R.id.zhaoren_order_item_condition_gv).onItemClick { _, _, _, _ ->
                        when(item.order.orderStatus){
                            1 ->{
                                AnkoInternals.internalStartActivity(context!!,ZhaorenQuoteActivity::class.java,
                                        arrayOf(Pair("order",item)))
                            }
                            2 ->{
                                AnkoInternals.internalStartActivity(context!!,ZhaorenPayActivity::class.java,
                                        arrayOf(Pair("orderId",item.order.orderId)))
                            }
                        }
                    }
                } else {
                    convertView.findViewById<ScrollGridView>(R.id.zhaoren_order_item_condition_gv).visibility = View.GONE
                }

                // The mark row is shown only when orderMark is not empty.
                if (item.order.orderMark.isNotEmpty()) {
                    convertView.findViewById<TextView>(R.id.zhaoren_order_item_mark_tv).text = item.order.orderMark
                    convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_mark_ll).visibility = View.VISIBLE
                } else {
                    convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_mark_ll).visibility = View.GONE
                }

                // When there is neither a mark nor any condition, nothing can expand. The arrow is
                // hidden and an empty handler replaces any toggle set on this header view before.
                if (item.order.orderMark.isEmpty() && map.isEmpty()){
                    convertView.findViewById<ImageView>(R.id.zhaoren_order_item_category_open_iv).visibility = View.INVISIBLE
                    convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_category_ll).onClick {  }
                } else {
                    // The header toggles showCategoryContent and redraws, and the block that
                    // follows applies the flag.
                    convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_category_ll).onClick {
                        item.showCategoryContent = !item.showCategoryContent
                        adapter!!.notifyDataSetChanged()
                    }
                    convertView.findViewById<ImageView>(R.id.zhaoren_order_item_category_open_iv).visibility = View.VISIBLE
                }

                // The expanded detail section and the bottom bar line are never visible together.
                if (item.showCategoryContent) {
                    convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_category_content_ll).visibility = View.VISIBLE
                    convertView.findViewById<View>(R.id.zhaoren_order_item_bottom_bar_line).visibility = View.GONE
                } else {
                    convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_category_content_ll).visibility = View.GONE
                    convertView.findViewById<View>(R.id.zhaoren_order_item_bottom_bar_line).visibility = View.VISIBLE
                }

                // The cancel path depends on status. Status 0 opens ZhaorenCancelActivity with
                // orderId and category. Statuses up to 2 warn that quotes already exist. Anything
                // above 2 warns that the order is in progress. The button is only visible and
                // enabled for 0 to 3, so the last branch in practice serves status 3.
                convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_cancel_ll).onClick {
                    if (item.order.orderStatus == 0) {
                        AnkoInternals.internalStartActivity(
                                context!!,
                                ZhaorenCancelActivity::class.java,
                                arrayOf(
                                        Pair("orderId",item.order.orderId),
                                        Pair("category",item.order.orderCategory)
                                )
                        )
                    } else if (item.order.orderStatus <= 2) {
                        CCTipDialog(
                                context!!,
                                "已有代办报价，现在取消可能会对您的信用分造成影响，您确定要取消吗？",
                                object : CCTipDialog.OnTipDialogClickListener {
                                    override fun ok() {
                                        customerOrderInteractor.cancel(
                                                item.order.orderId,
                                                object : OnInteractorListener<Any> {
                                                    override fun onSuccess(msg: String?, res: Any?) {
                                                        // On success the row is changed locally to status 5
                                                        // and redrawn instead of reloaded. That moves the
                                                        // cancel button into its cancelled state and takes
                                                        // the finish button away.
                                                        item.order.orderStatus = 5
                                                        context!!.toast(msg!!)
                                                        adapter!!.notifyDataSetChanged()
                                                    }
                                                }
                                        )
                                    }
                                }
                        )
                    } else if (item.order.orderStatus > 2) {
                        CCTipDialog(
                                context!!,
                                "订单正在进行中，现在取消可能会对您的信用分造成影响，您确定要取消吗？",
                                object : CCTipDialog.OnTipDialogClickListener{
                                    override fun ok() {
                                        customerOrderInteractor.cancel(
                                                item.order.orderId,
                                                object : OnInteractorListener<Any>{
                                                    override fun onSuccess(msg: String?, res: Any?) {
                                                        item.order.orderStatus = 5
                                                        context!!.toast(msg!!)
                                                        adapter!!.notifyDataSetChanged()
                                                    }
                                                }
                                        )
                                    }
                                }
                        )
                    }
                }

                // Finishing asks for confirmation and then calls finish. On success it reloads
                // with the current page value and offers a second dialog, whose accept opens
                // EvaluateActivity with orderServingId. setLeftText sets that dialog's decline
                // label.
                convertView.findViewById<LinearLayout>(R.id.zhaoren_order_item_finish_ll).onClick {
                    CCTipDialog(
                            context!!,
                            "订单是否已完成？未完成服务点击确认可能会造成您的财产损失！",
                            object : CCTipDialog.OnTipDialogClickListener{
                                override fun ok() {
                                    customerOrderInteractor.finish(
                                            item.order.orderId,
                                            object : OnInteractorListener<Any>{
                                                override fun onSuccess(msg: String?, res: Any?) {

                                                    context!!.toast("恭喜您！订单已完成")
                                                    loadOrders()
                                                    CCTipDialog(
                                                            context!!,
                                                            "是否对代办服务进行评价？",
                                                            object : CCTipDialog.OnTipDialogClickListener{
                                                                override fun ok() {
                                                                    AnkoInternals.internalStartActivity(
                                                                            context!!,
                                                                            EvaluateActivity::class.java,
                                                                            arrayOf(Pair("servingId",item.order.orderServingId))
                                                                    )
                                                                }
                                                            }
                                                    ).setLeftText("残忍拒绝")
                                                }
                                            }
                                    )
                                }
                            }
                    )
                }
                // The status label is drawn by SMPUtils from orderStatus alone.
                SMPUtils.setOrderStatus(
                        item.order.orderStatus,
                        convertView.findViewById(R.id.zhaoren_order_item_status))

                // A tap on the whole row opens the quote screen with the whole MultiOrder for
                // status 1, or the payment screen with orderId for status 2. Every other status
                // ignores the tap.
                convertView.onClick {
                    when(item.order.orderStatus){
                        1 ->{
                            AnkoInternals.internalStartActivity(context!!,ZhaorenQuoteActivity::class.java,
                                    arrayOf(Pair("order",item)))
                        }
                        2 ->{
                            AnkoInternals.internalStartActivity(context!!,ZhaorenPayActivity::class.java,
                                    arrayOf(Pair("orderId",item.order.orderId)))
                        }
                    }
                }
            }
        }

        // arguments must be present. The string "main" selects the non-paged main list with status
        // 6. Any other value must be an Int status, or the cast throws.
        if (arguments!!.get("status") == "main"){
            status = 6
            initMainList()
        } else {
            status = arguments!!.get("status") as Int
            initNavList()
        }
    }

    /**
     * Pull-to-refresh sets page back to 0 before loading. Load-more increments page before
     * loading, and onFailed decrements it again after a failed load-more.
     */
    private fun initNavList(){
        view!!.findViewById<ListView>(R.id.zhaoren_order_lv).adapter = adapter

        view!!.findViewById<SmartRefreshLayout>(R.id.zhaoren_order_refresh).setOnRefreshListener {
            page = 0
            loadOrders()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.zhaoren_order_refresh).setOnLoadMoreListener {
            page++
            loadOrders()
        }
    }

    /**
     * The main list hides the refresh layout and uses a NoScrollListView with no paging, so page
     * stays 0 and each load replaces the rows.
     */
    private fun initMainList(){
        view!!.findViewById<SmartRefreshLayout>(R.id.zhaoren_order_refresh).visibility = View.GONE
        // The non-scrolling list gets the same adapter, so convert and loadOrders behave the same
        // for both lists.
        view!!.findViewById<NoScrollListView>(R.id.zhaoren_order_slv).visibility = View.VISIBLE
        view!!.findViewById<NoScrollListView>(R.id.zhaoren_order_slv).adapter = adapter
    }

    /**
     * Fetches one page for the current status and merges it into orders on the callback, then
     * redraws.
     */
    fun loadOrders(){
        if (interactor == null){
            interactor = ZhaorenOrderInteractor()
        }
        interactor!!.findItems(
                page,
                status,
                object : OnHttpFinishedListener<List<MultiOrder>>{
                    override fun onSuccess(res: List<MultiOrder>) {
                        // Page 0 replaces the rows. For example, 10 old rows and 8 results leave 8
                        // rows. A later page appends, so 20 rows and 10 results give 30. view is
                        // read with ?. because the response can arrive after the fragment's view
                        // is gone.
                        if (page == 0){
                            // Passing the list to its own removeAll empties it in place, keeping
                            // the instance the adapter holds.
                            orders!!.removeAll(orders!!)
                            orders!!.addAll(res)
                            view?.findViewById<SmartRefreshLayout>(R.id.zhaoren_order_refresh)?.finishRefresh()

                        } else {
                            orders!!.addAll(res)
                            view?.findViewById<SmartRefreshLayout>(R.id.zhaoren_order_refresh)?.finishLoadMore()
                        }
                        // Redraws after either branch, so the new or extra rows appear.
                        adapter!!.notifyDataSetChanged()
                    }

                    // A failure logs, ends the animation and steps back a load-more page. The list
                    // keeps its current rows.
                    override fun onFailed(e: Throwable) {
                        e.printStackTrace()
                        if (page == 0){
                            view?.findViewById<SmartRefreshLayout>(R.id.zhaoren_order_refresh)?.finishRefresh()
                        } else {
                            // Decrementing makes the next load-more ask for the same page again
                            // instead of skipping it.
                            page--
                            view?.findViewById<SmartRefreshLayout>(R.id.zhaoren_order_refresh)?.finishLoadMore()
                        }
                    }
                }
        )
    }
}
