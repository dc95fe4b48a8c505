/*
 * Lists orders that are awaiting assignment, and lets the user open any of them on a quote screen.
 * onCreate creates the shared orders list and the interactor, then initViews binds a ListView
 * adapter that draws each MultiOrder as a row. initData fetches the list through assignList and
 * refills orders in place before notifying the adapter. The list is requested from both initViews
 * and onResume, so it is reloaded whenever the screen comes back to the foreground. Each row has a
 * collapsed header and an expandable detail panel, and tapping the row opens WeirenQuoteActivity
 * with the order.
 */
package com.tellador.shaomanproxy.zhaoren.assign

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.SuperAdapter
import com.tellador.shaomanproxy.common.ViewHolder
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.order.IServiceOrderInteractor
import com.tellador.shaomanproxy.interactor.order.ServiceOrderInteractor
import com.tellador.shaomanproxy.ui.ScrollGridView
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.util.SMPUtils
import com.tellador.shaomanproxy.weiren.quote.WeirenQuoteActivity

import org.jetbrains.anko.onClick

import java.io.Serializable

class ZhaorenAssignActivity : BaseActivity() {

    /**
     * Backing list for the row adapter, created in onCreate before initViews reads it with !!;
     * initData only clears and refills it, so the object handed to the adapter stays the same.
     */
    private var orders: ArrayList<MultiOrder>? = null
    /**
     * Must be assigned before initViews runs, because initViews ends by calling initData, which
     * uses it.
     */
    private lateinit var serviceOrderInteractor: IServiceOrderInteractor
    private var adapter: BaseAdapter? = null

    /**
     * Setting the content view and creating orders must both happen before initViews, which looks
     * up the ListView and dereferences orders.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weiren_assign_activity)

        orders = arrayListOf()
        serviceOrderInteractor = ServiceOrderInteractor()
        initViews()
    }

    /**
     * On first launch this runs after onCreate has already called initData through initViews, so
     * assignList is called twice.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initViews() {
        // Rows are rebound when ListView recycles them, so convert sets every visible field and
        // listener again on each call rather than relying on earlier state.
        adapter = object : SuperAdapter<MultiOrder>(getContext(), orders!!, R.layout.weiren_item) {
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
                // A blank certified real name is shown as a fixed placeholder instead of an empty
                // field.
                holder.setTextView(
                    R.id.weiren_item_real_name_tv,
                    if (item.user.userCert.userRealName.isEmpty()) "无" else item.user.userCert.userRealName
                )


                holder.convertView.apply {
                    // An empty servingId is treated as not yet quoted, which gives the label its
                    // orange placeholder text; any other value gives the dark prompt to view the
                    // quote.
                    if (item.order.serving.servingId.isEmpty()) {
                        findViewById<TextView>(R.id.weiren_item_quote_tv).text = "未报价"
                        findViewById<TextView>(R.id.weiren_item_quote_tv).setTextColor(this@ZhaorenAssignActivity.resources.getColor(R.color.orange))
                    } else {
                        findViewById<TextView>(R.id.weiren_item_quote_tv).text = "点击查看报价"
                        findViewById<TextView>(R.id.weiren_item_quote_tv).setTextColor(this@ZhaorenAssignActivity.resources.getColor(R.color.dark_text))
                    }


                    SMPUtils.setCategoryImg(
                        this@ZhaorenAssignActivity.getContext(),
                        item.order.orderCategory,
                        findViewById(R.id.weiren_item_category_iv)
                    )
                    //是否显示特殊条件
                    val conditionMap: LinkedHashMap<String, String> = Gson().fromJson(
                        item.order.orderCustomerCondition,
                        object : TypeToken<LinkedHashMap<String, String>>() {}.type
                    )
                    // The condition block is hidden when the parsed map has no entries, so a
                    // condition value of "{}" shows nothing.
                    if (conditionMap.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.weiren_item_condition_ll).visibility =
                            View.VISIBLE
                        // LinkedHashMap keeps the JSON key order, so {"a":"1","b":"2"} becomes
                        // [(a,1),(b,2)] and appears in the grid in that order.
                        var conditionList: List<Pair<String, String>> = emptyList()
                        conditionMap.forEach {
                            conditionList += Pair(it.key, it.value)
                        }
                        findViewById<ScrollGridView>(R.id.weiren_item_gv).adapter =
                            object : SuperAdapter<Pair<String, String>>(
                                this@ZhaorenAssignActivity.getContext()!!,
                                conditionList,
                                R.layout.weiren_condition_item
                            ) {
                                override fun convert(holder: ViewHolder, item: Pair<String, String>) {
                                    // Appends a full-width colon to the key, so the pair (a,1)
                                    // shows as "a：" beside "1".
                                    holder.setTextView(R.id.weiren_condition_item_title_tv, "${item.first}：")
                                        .setTextView(R.id.weiren_condition_item_value_tv, item.second)
                                }

                            }
                    } else {
                        findViewById<LinearLayout>(R.id.weiren_item_condition_ll).visibility =
                            View.GONE
                    }



                    // A reused row starts collapsed, with the header shown.
                    findViewById<LinearLayout>(R.id.weiren_item_content_ll).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.weiren_item_head_rl).visibility = View.VISIBLE

                    // Tapping the customer area expands the detail panel and hides the header,
                    // which is the reverse of the reset made just above.
                    findViewById<LinearLayout>(R.id.weiren_item_customer_ll).onClick {
                        findViewById<LinearLayout>(R.id.weiren_item_content_ll).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.weiren_item_head_rl).visibility =
                            View.GONE
                    }

                    // The close icon collapses the panel again and shows the header.
                    findViewById<ImageView>(R.id.weiren_item_content_close_iv).onClick {
                        findViewById<LinearLayout>(R.id.weiren_item_content_ll).visibility =
                            View.GONE
                        findViewById<RelativeLayout>(R.id.weiren_item_head_rl).visibility =
                            View.VISIBLE
                    }

                    // A tap on the row outside the two inner handlers opens the quote screen with
                    // request code 2, passing the whole MultiOrder under the "order" extra.
                    onClick {
                        startActivityForResult(
                            Intent(
                                this@ZhaorenAssignActivity.getContext(),
                                WeirenQuoteActivity::class.java
                            ).apply { putExtra("order", item as Serializable) }, 2
                        )
                    }
                }

            }

        }
        findViewById<ListView>(R.id.weiren_assign_lv).adapter = adapter
        // The first load starts here, once the adapter is attached.
        initData()
    }

    /**
     * No failure callback is overridden here, so a failed request leaves the rows that are already
     * shown.
     */
    private fun initData() {
        serviceOrderInteractor.assignList(object : OnInteractorListener<List<MultiOrder>> {
            override fun onSuccess(msg: String?, res: List<MultiOrder>?) {
                // Emptying and refilling the same list, rather than assigning a new one, keeps the
                // list object handed to the adapter in initViews.
                orders!!.removeAll(orders!!)
                orders!!.addAll(res!!)
                adapter!!.notifyDataSetChanged()
            }
        })
    }

}
