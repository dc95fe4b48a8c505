/*
 * Shows one provider's quote for a customer's order and lets the customer pick a priced
 * combination of options and confirm it. onCreate reads the MultiOrder and ServiceQuote extras and
 * marks a new quote as read. initView then fills the provider header and follow button and parses
 * the order's customer condition. An empty condition shows the first server quote's price;
 * otherwise the order category picks one init*Quote method that shows its option panel, builds its
 * QuoteRT groups and wires their clicks. showQuote reloads the server quotes into list, and
 * resetListRange replays each condition entry through onQuoteClick, which highlights options,
 * rebuilds a selection map and checks the quote whose select matches it, the quote submit acts on.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.entity.Follow
import com.tellador.shaomanproxy.entity.Quote
import com.tellador.shaomanproxy.entity.QuoteRT
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.entity.multi.ServiceQuote
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.SimpleProgressCallback
import com.tellador.shaomanproxy.interactor.follow.FollowInteractor
import com.tellador.shaomanproxy.interactor.follow.IFollowInteractor
import com.tellador.shaomanproxy.interactor.push.PushInteractor
import com.tellador.ui.widget.CircleImageView
import com.tellador.base.utils.DateUtil
import com.tellador.base.utils.GlideUtil
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * Only the QuoteRT groups of the order's own category are ever assigned; every other group stays
 * an unassigned lateinit, so any code reaching a group of another category throws
 * UninitializedPropertyAccessException.
 */
@Suppress("UNCHECKED_CAST")
class ZhaorenQuoteDetailActivity : BaseActivity(), IZhaorenQuoteDetailView {

    /**
     * Customer condition parsed from the order in initView; onQuoteClick reads it before anything
     * else, so it must be assigned before any option click or replay. Its insertion order is the
     * order resetListRange replays the entries in.
     */
    private  lateinit var condition:LinkedHashMap<String,String>
    /**
     * Quotes the price display and submit work from; each Quote's checked flag marks the current
     * selection, set on the first entry by showFastQuote or on the matching combination by
     * onQuoteClick.
     */
    private val list = ArrayList<Quote>()
    internal var runable = true

    /**
     * Created in onCreate and shared by the follow and unfollow click handlers built in
     * initBaseData.
     */
    internal  lateinit var followInteractor: IFollowInteractor
    /**
     * serviceQuote.user.userFollow.followId is rewritten by the follow callbacks, and initBaseData
     * branches on it, so it holds the button's current state.
     */
    internal lateinit var serviceQuote: ServiceQuote
    internal lateinit var order: MultiOrder
    /**
     * The customer condition wrapped as a Quote with id 0; assigned only when the condition is
     * non-empty, and before the category init call, because initGongsiQuote and resetListRange
     * read its select map.
     */
    private lateinit var choseItem: Quote
    /**
     * One array per option group: each QuoteRT pairs an option TextView with the value string it
     * stands for, and its checked flag holds the group's current choice, which onQuoteClick
     * collects into the selection map.
     */
    private lateinit var zlShenqingleibie: Array<QuoteRT>
    private lateinit var zlShenqingfangshi: Array<QuoteRT>
    private lateinit var zlShenqingzhuti: Array<QuoteRT>
    private lateinit var rhXueli: Array<QuoteRT>
    private lateinit var rhNianling: Array<QuoteRT>
    private lateinit var rhShebao: Array<QuoteRT>
    private lateinit var rhZigezheng: Array<QuoteRT>
    private lateinit var dzFuwuqixian: Array<QuoteRT>
    private lateinit var dzGongsixingzhi: Array<QuoteRT>
    private lateinit var dzShenbaofangshi: Array<QuoteRT>
    private lateinit var gsLeixing: Array<QuoteRT>
    private lateinit var gsDizhi: Array<QuoteRT>
    private lateinit var sbShenqingzhuti: Array<QuoteRT>
    private lateinit var sbDaibanshixiang: Array<QuoteRT>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zhaoren_quote_detail_activity)
        followInteractor = FollowInteractor()
        // Both extras are cast to non-null types, so a launching intent lacking "order" or "quote"
        // makes the cast throw here.
        order = getContext().intent.getSerializableExtra("order") as MultiOrder
        serviceQuote = getContext().intent.getSerializableExtra("quote") as ServiceQuote
        // Only a quote flagged newQuote is reported read; the callback ignores the result and the
        // screen does not wait for it.
        if (serviceQuote.serving.newQuote){
            val interactor = PushInteractor()
            interactor.read(serviceQuote.serving.servingId, object : OnInteractorListener<Any> {
                override fun onSuccess(msg: String?, res: Any?) {
                }
            })
        }
        // Runs after order, serviceQuote and followInteractor are set, since initView and
        // initBaseData read all three.
        initView()
    }

    override fun initView() {
        initBaseData()
        // The submit button is wired in both modes, empty condition or not; submit acts on
        // whichever quote is checked in list.
        findViewById<Button>(R.id.zhaoren_quote_detail_submit_btn).onClick {
            submit()//跳转提交
        }
        val gson = Gson()
        // The TypeToken subclass carries the LinkedHashMap<String,String> type past generic
        // erasure, so Gson builds that map type and the JSON key order is kept for resetListRange.
        condition =  gson.fromJson(order.order.orderCustomerCondition, object:TypeToken<LinkedHashMap<String,String>>(){}.type)
        // An empty condition means no option panel is shown and no group is assigned; onQuoteClick
        // returns at its first check for the rest of this screen's life.
        if (condition.isEmpty()){
            showFastQuote()
        }else{
            // Must stay ahead of the when below, because initGongsiQuote reads
            // choseItem.select["办理区域"]. A category matching no branch leaves every group
            // unassigned and shows no panel.
            choseItem = Quote(0,condition)
            when(order.order.orderCategory){
                "专利申请" -> initZhuanliQuote()
                "代办入户" -> initRuhuQuote()
                "公司代账" -> initDaizhangQuote()
                "公司注册" -> initGongsiQuote()
                "注册商标" -> initShangbiaoQuote()
            }//未输入范围设置联动
            // showQuote drops the combinations the init method just appended to list and refills
            // it from the server quotes, so option clicks are matched against those.
            showQuote()
        }

    }

    /**
     * Fills list from the servingQuote JSON and preselects its first entry, showing that price
     * even when it is 0; it expects the array to hold at least one quote, since list[0] is read
     * unconditionally.
     */
    private fun showFastQuote() {
        val gson = Gson()
        val os = gson.fromJson(serviceQuote.serving.servingQuote, Array<Quote>::class.java)
        for (o in os) {
            list.add(o)
        }
        list[0].checked = true
        findViewById<TextView>(R.id.zhaoren_quote_detail_price_tv).text = "${list[0].price}元"
    }

    @SuppressLint("SetTextI18n")
    private fun showQuote() {
        // removeAll(list) empties list before the server quotes are added, so the combinations
        // appended by the init*Quote method do not stay in front of them.
        list.removeAll(list)//防止联动重复生产
        val gson = Gson()
        val os = gson.fromJson(serviceQuote.serving.servingQuote, Array<Quote>::class.java)
        for (q in os) {
            list.add(q)
        }
        // A zero price leaves the price text as it was, and unlike showFastQuote no quote is
        // checked here; resetListRange below decides the selection and may overwrite this text.
        if (list[0].price!= 0){
            findViewById<TextView>(R.id.zhaoren_quote_detail_price_tv).text = "${list[0].price}元"
        }
        //以下根据条件选择相应组合高亮相应选项
        resetListRange(order.order.orderCategory)
    }

    /**
     * Binds the provider header and follow button from serviceQuote and order. It is re-run after
     * each successful follow or unfollow, so that the branch on followId installs the click
     * handler matching the new state; each run also reloads the avatar and category images.
     */
    internal fun initBaseData(){
        GlideUtil.setImage(getContext(),serviceQuote.user.userAvatar,findViewById<CircleImageView>(R.id.zhaoren_quote_detail_avatar_iv) as ImageView)
        findViewById<TextView>(R.id.zhaoren_quote_detail_nickname_tv).text = serviceQuote.user.userNickname
        findViewById<TextView>(R.id.zhaoren_quote_detail_order_count_tv).text = serviceQuote.user.userServiceOrderCount.toString()
        findViewById<TextView>(R.id.zhaoren_quote_detail_quote_count_tv).text = serviceQuote.user.userServiceQuoteCount.toString()
        findViewById<TextView>(R.id.zhaoren_quote_detail_score_tv).text = serviceQuote.user.userCustomerCertScore.toString()

        // The VIP label is hidden once vipTimeoutAt is earlier than DateUtil.nowTimeStamp(); it is
        // never made visible again here.
        if (serviceQuote.user.userVip.vipTimeoutAt < DateUtil.nowTimeStamp()){
            findViewById<TextView>(R.id.zhaoren_quote_detail_vip_tv).visibility  = View.GONE
        }
        // A userBusinessCerted value of 0 hides the business label; any other value leaves it as
        // the layout shows it.
        if (serviceQuote.user.userBusinessCerted == 0){
            findViewById<TextView>(R.id.zhaoren_quote_detail_business_tv).visibility  = View.GONE
        }
        findViewById<TextView>(R.id.zhaoren_quote_detail_category_tv).text = order.order.orderCategory
        // Every entry of Res.categories whose name equals the order category sets the icon and,
        // when its content is non-empty, replaces the label; if several match the last wins, and
        // with none the raw category name set above stays.
        for (i in Res.categories){
            if (i.categoryName == order.order.orderCategory){
                if (i.categoryContent.isNotEmpty()){
                    findViewById<TextView>(R.id.zhaoren_quote_detail_category_tv).text = i.categoryContent
                }
                GlideUtil.setImage(getContext(),i.categoryImg,findViewById<ImageView>(R.id.zhaoren_quote_detail_category_iv))
            }
        }
        // An empty mark hides the whole mark row instead of showing an empty text.
        if (order.order.orderMark.isNotEmpty()){
            findViewById<TextView>(R.id.zhaoren_quote_detail_mark_tv).text = order.order.orderMark
        }else{
            findViewById<LinearLayout>(R.id.zhaoren_quote_detail_mark_ll).visibility = View.GONE
        }

        // A non-empty followId means the provider is already followed: gray styling, and a click
        // that asks to confirm unfollowing. The other branch styles the button blue and follows on
        // click.
        if (serviceQuote.user.userFollow.followId.isNotEmpty()){
            findViewById<TextView>(R.id.zhaoren_quote_detail_tv).text = "√已关注"
            findViewById<ImageView>(R.id.zhaoren_quote_detail_iv).visibility = View.GONE
            findViewById<TextView>(R.id.zhaoren_quote_detail_tv).setTextColor(resources.getColor(R.color.gray_text))
            findViewById<LinearLayout>(R.id.zhaoren_quote_detail_ll).setBackgroundResource(R.drawable.rectangle_shape_gray)
            findViewById<LinearLayout>(R.id.zhaoren_quote_detail_ll).onClick {
                // Nothing is sent until the dialog's ok() fires; cancelling leaves state and
                // styling as they are.
                CCTipDialog(getContext(),"当前已关注对方，确认取消么？",object : CCTipDialog.OnTipDialogClickListener{
                    override fun ok() {
                        // The button goes back to the blue "follow" state only when the reply
                        // equals Res.SUCCESS.
                        followInteractor.unFollow(serviceQuote.user.userFollow.followId,object : SimpleProgressCallback<Any>(this@ZhaorenQuoteDetailActivity){
                            override fun onSuccess(data: Any) {
                                if (data != Res.SUCCESS) return
                                toast("取消关注成功")
                                findViewById<TextView>(R.id.zhaoren_quote_detail_tv).text = "关注"
                                findViewById<ImageView>(R.id.zhaoren_quote_detail_iv).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.zhaoren_quote_detail_tv).setTextColor(resources.getColor(R.color.skyblue))
                                findViewById<LinearLayout>(R.id.zhaoren_quote_detail_ll).setBackgroundResource(R.drawable.rectangle_shape_skyblue)
                                // Clearing followId before re-running initBaseData makes it take
                                // the not-followed branch, which replaces this unfollow handler
                                // with the follow handler.
                                serviceQuote.user.userFollow.followId = ""
                                initBaseData()
                            }
                        })
                    }
                })

            }
        }else{
            findViewById<TextView>(R.id.zhaoren_quote_detail_tv).text = "关注"
            findViewById<ImageView>(R.id.zhaoren_quote_detail_iv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.zhaoren_quote_detail_tv).setTextColor(resources.getColor(R.color.skyblue))
            findViewById<LinearLayout>(R.id.zhaoren_quote_detail_ll).setBackgroundResource(R.drawable.rectangle_shape_skyblue)
            // Each click sends a follow request; the button only switches to the followed look in
            // onSuccess, and a click before the reply sends another request.
            findViewById<LinearLayout>(R.id.zhaoren_quote_detail_ll).onClick {
                toast("关注")
                val follow = Follow(serviceQuote.user.userId)
                followInteractor.followService(serviceQuote.user.userId,object : SimpleProgressCallback<String>(this@ZhaorenQuoteDetailActivity){
                    override fun onSuccess(data: String) {
                        // The answer is the new followId, as ServiceActivity stores it.
                        if (data.isNotEmpty()){
                            toast("关注成功")
                            findViewById<TextView>(R.id.zhaoren_quote_detail_tv).text = "√已关注"
                            findViewById<ImageView>(R.id.zhaoren_quote_detail_iv).visibility = View.GONE
                            findViewById<TextView>(R.id.zhaoren_quote_detail_tv).setTextColor(resources.getColor(R.color.gray_text))
                            findViewById<LinearLayout>(R.id.zhaoren_quote_detail_ll).setBackgroundResource(R.drawable.rectangle_shape_gray)
                            // Stored so the re-run of initBaseData below takes the followed branch
                            // and a later unfollow sends this id.
                            serviceQuote.user.userFollow.followId = data
                            initBaseData()
                        }else{
                            toast("关注错误！")
                            if (data == "1101") {
                                toast("错误码 1101：您已关注对方")
                                findViewById<TextView>(R.id.zhaoren_quote_detail_tv).text = "√已关注"
                                findViewById<ImageView>(R.id.zhaoren_quote_detail_iv).visibility = View.GONE
                                findViewById<TextView>(R.id.zhaoren_quote_detail_tv).setTextColor(resources.getColor(R.color.gray_text))
                                findViewById<LinearLayout>(R.id.zhaoren_quote_detail_ll).setBackgroundResource(R.drawable.rectangle_shape_gray)
                            }
                        }

                    }
                    // The base callback's failure handling runs first, then the button is reset to
                    // the blue not-followed look; followId is left unchanged.
                    override fun onFailure(error: Exception) {
                        super.onFailure(error)
                        toast("关注错误！")
                        findViewById<TextView>(R.id.zhaoren_quote_detail_tv).text = "关注"
                        findViewById<ImageView>(R.id.zhaoren_quote_detail_iv).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.zhaoren_quote_detail_tv).setTextColor(resources.getColor(R.color.skyblue))
                        findViewById<LinearLayout>(R.id.zhaoren_quote_detail_ll).setBackgroundResource(R.drawable.rectangle_shape_skyblue)
                    }
                })

            }
        }
    }

    /**
     * Called with an option value and its group name, from option clicks and from resetListRange.
     * It highlights itemName in the named group, collects each group's checked value into map
     * under the group's key, then checks each quote whose select prints the same as map and shows
     * its price, unchecking the rest.
     */
    internal fun onQuoteClick(itemName:String,groupName:String){
        if (condition.isEmpty()){
            //空条件业务
            return
        }
        // Keys go in a fixed order per category. Because matching compares toString() output, this
        // order must equal the key order of each quote's select, or identical choices still fail
        // to match.
        val map = LinkedHashMap<String,String>()
        when(order.order.orderCategory){
            "专利申请" -> {
                val shenqing: Array<QuoteRT>
                // A group name not listed here yields an empty array, so setItemHighLight changes
                // nothing and map is built from the checked flags already set; resetListRange
                // relies on this for condition keys that have no option group.
                when (groupName){
                    "申请类别" -> shenqing = zlShenqingleibie
                    "申请方式" -> shenqing = zlShenqingfangshi
                    "申请主体" -> shenqing = zlShenqingzhuti
                    else -> shenqing = emptyArray()
                }
                setItemHighLight(shenqing,itemName)
                // Only checked items reach map; a group with nothing checked leaves its key out,
                // so map cannot match any select that carries that key.
                for (quoteRT in zlShenqingleibie){
                    if (quoteRT.checked){
                        map["申请类别"] = quoteRT.value
                    }
                }
                for (quoteRT in zlShenqingfangshi){
                    if (quoteRT.checked){
                        map["申请方式"] = quoteRT.value
                    }
                }
                for (quoteRT in zlShenqingzhuti){
                    if (quoteRT.checked){
                        map["申请主体"] = quoteRT.value
                    }
                }
            }
            "代办入户" -> {
                val shenqing: Array<QuoteRT>
                when (groupName){
                    "年龄" -> shenqing = rhNianling
                    "学历" -> shenqing = rhXueli
                    "职业资格证" -> shenqing = rhZigezheng
                    "社保年限" -> shenqing = rhShebao
                    else -> shenqing = emptyArray()
                }
                setItemHighLight(shenqing,itemName)
                for (quoteRT in rhNianling){
                    if (quoteRT.checked){
                        map["年龄"] = quoteRT.value
                    }
                }
                for (quoteRT in rhXueli){
                    if (quoteRT.checked){
                        map["学历"] = quoteRT.value
                    }
                }
                for (quoteRT in rhShebao){
                    if (quoteRT.checked){
                        map["社保年限"] = quoteRT.value
                    }
                }
                for (quoteRT in rhZigezheng){
                    if (quoteRT.checked){
                        map["职业资格证"] = quoteRT.value
                    }
                }
            }
            "公司代账" -> {
                val shenqing: Array<QuoteRT>
                when (groupName){
                    "申报方式" -> shenqing = dzShenbaofangshi
                    "公司性质" -> shenqing = dzGongsixingzhi
                    "服务期限" -> shenqing = dzFuwuqixian
                    else -> shenqing = emptyArray()
                }
                setItemHighLight(shenqing,itemName)
                for (quoteRT in dzFuwuqixian){
                    if (quoteRT.checked){
                        map["服务期限"] = quoteRT.value
                    }
                }
                // 服务形式 has no option group and is always "标准服务", inserted second so the key order
                // lines up with the combinations built in initDaizhangQuote.
                map["服务形式"] = "标准服务"
                for (quoteRT in dzGongsixingzhi){
                    if (quoteRT.checked){
                        map["公司性质"] = quoteRT.value
                    }
                }
                for (quoteRT in dzShenbaofangshi){
                    if (quoteRT.checked){
                        map["申报方式"] = quoteRT.value
                    }
                }
            }
            "公司注册" -> {
                val shenqing: Array<QuoteRT>
                when (groupName){
                    "公司类型" -> shenqing = gsLeixing
                    "注册地址" -> shenqing = gsDizhi
                    else -> shenqing = emptyArray()
                }
                setItemHighLight(shenqing,itemName)
                for (quoteRT in gsLeixing){
                    if (quoteRT.checked){
                        map["公司类型"] = quoteRT.value
                    }
                }
                for (quoteRT in gsDizhi){
                    if (quoteRT.checked){
                        map["注册地址"] = quoteRT.value
                    }
                }
                // 办理区域 is copied from the customer condition, not chosen by a click; if the key is
                // absent, toString() on the null value yields the text "null".
                map["办理区域"] = condition["办理区域"].toString()
            }
            "注册商标" -> {
                val shenqing: Array<QuoteRT>
                when (groupName){
                    "代办事项" -> shenqing = sbDaibanshixiang
                    "申请主体" -> shenqing = sbShenqingzhuti
                    else ->  shenqing = emptyArray()
                }
                setItemHighLight(shenqing,itemName)
                for (quoteRT in sbShenqingzhuti){
                    if (quoteRT.checked){
                        map["申请主体"] = quoteRT.value
                    }
                }
                for (quoteRT in sbDaibanshixiang){
                    if (quoteRT.checked){
                        map["代办事项"] = quoteRT.value
                    }
                }
            }
        }

        // Every quote is re-evaluated on each call. If none matches, all end up unchecked and
        // showPrice is not called, so the previous price text stays on screen while submit finds
        // no checked quote.
        for (q in list){
            // Example for 公司代账 with 1季度, 一般纳税人 and 零申报 checked: map prints as {服务期限=1季度,
            // 服务形式=标准服务, 公司性质=一般纳税人, 申报方式=零申报}, and only a quote whose select prints exactly so,
            // key order included, is checked.
            if (map.toString() == q.select.toString()){
                q.checked = true
                showPrice(q.price)
            }else q.checked = false
        }
    }
    //联动切换，全组高亮变化
    private fun setItemHighLight(group: Array<QuoteRT>, itemName: String) {
        // Radio-style: the item whose value equals itemName is checked and drawn with
        // condition_checked and white text, every other item in the group is unchecked and grayed,
        // so after one call only the clicked item of that group stays checked.
        for (quoteRT in group){
            if (quoteRT.value == itemName){
                quoteRT.checked = true
                quoteRT.tv.setBackgroundResource(R.drawable.condition_checked)
                quoteRT.tv.setTextColor(resources.getColor(R.color.white))
            }else{
                quoteRT.checked = false
                quoteRT.tv.setBackgroundResource(R.drawable.condition_unchecked)
                quoteRT.tv.setTextColor(resources.getColor(R.color.gray_aa))
            }
        }

    }

    /**
     * A price of 0 shows "未报价", the exact text submit refuses; any other price is shown with "元"
     * appended.
     */
    @SuppressLint("SetTextI18n")
    private fun showPrice(price: Int) {
        if (price == 0){
            findViewById<TextView>(R.id.zhaoren_quote_detail_price_tv).text = "未报价"
        }else{
            findViewById<TextView>(R.id.zhaoren_quote_detail_price_tv).text = "$price" + "元"
        }

    }

    //init quote
    private fun initDaizhangQuote() {
        // Shows the 代账 panel, builds its three groups, routes each option click to onQuoteClick
        // with its group key, and appends one Quote per combination: 2 × 2 × 4 = 16, with 服务期限
        // varying fastest and ids equal to list positions, 0 to 15 when list starts empty.
        findViewById<View>(R.id.zhaoren_quote_detail_daizhang_include).visibility = View.VISIBLE
        dzFuwuqixian = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_daizhang_yigeyue),"1个月")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_daizhang_yijidu),"1季度")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_daizhang_bannian),"半年")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_daizhang_yinian),"1年")
        )
        dzGongsixingzhi = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_daizhang_yibannashuiren),"一般纳税人")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_daizhang_xiaoguimonashuiren),"小规模纳税人")
        )
        dzShenbaofangshi = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_daizhang_lingshenbao),"零申报")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_daizhang_feilingshenbao),"非零申报")
        )

        // Each closure captures its own quoteRT, so a click passes that option's value rather than
        // the last one of the loop.
        for (quoteRT in dzFuwuqixian){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "服务期限")
            }
        }
        for (quoteRT in dzGongsixingzhi){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "公司性质")
            }
        }
        for (quoteRT in dzShenbaofangshi){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "申报方式")
            }
        }

        // Keys are inserted as 服务期限, 服务形式, 公司性质, 申报方式, the same order onQuoteClick builds its map
        // in.
        for (shenbaofangshi in dzShenbaofangshi)
            for (gongsixingzhi in dzGongsixingzhi)
                for (fuwuqixian in dzFuwuqixian){
                    val select = LinkedHashMap<String,String>()
                    select["服务期限"] = fuwuqixian.value
                    select["服务形式"] = "标准服务"
                    select["公司性质"] = gongsixingzhi.value
                    select["申报方式"] = shenbaofangshi.value
                    list.add(Quote(list.size,select))
                }
    }

    /**
     * Shows the 商标 panel and builds its groups; the nested loops append 6 × 2 = 12 combinations,
     * 申请主体 varying fastest, keyed 申请主体 then 代办事项 as onQuoteClick inserts them.
     */
    private fun initShangbiaoQuote() {
        findViewById<View>(R.id.zhaoren_quote_detail_shangbiao_include).visibility = View.VISIBLE
        sbShenqingzhuti = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_shangbiao_geren),"个人")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_shangbiao_gongsi),"公司")
        )
        sbDaibanshixiang = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_shangbiao_shangbiaozhuce),"商标注册")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_shangbiao_shangbiaofushen),"商标复审")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_shangbiao_shangbiaoyiyidabian),"商标异议答辩")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_shangbiao_shangbiaobiangeng),"商标变更")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_shangbiao_shangbiaoxuzhan),"商标续展")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_shangbiao_shangbiaoxukebeian),"商标许可备案")
        )

        for (quoteRT in sbShenqingzhuti){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "申请主体")
            }
        }
        for (quoteRT in sbDaibanshixiang){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "代办事项")
            }
        }
        for (shiyang in sbDaibanshixiang)
            for (shenqingzhuti in sbShenqingzhuti){
                val select = LinkedHashMap<String,String>()
                select["申请主体"] = shenqingzhuti.value
                select["代办事项"] = shiyang.value
                list.add(Quote(list.size,select))
            }
    }

    /**
     * Shows the 专利 panel and builds its groups; the loops append 2 × 3 × 4 = 24 combinations with
     * 申请类别 varying fastest, keyed 申请类别, 申请方式, 申请主体 in the order onQuoteClick uses.
     */
    private fun initZhuanliQuote() {
        findViewById<View>(R.id.zhaoren_quote_detail_zhuanli_include).visibility = View.VISIBLE
        zlShenqingleibie = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_zhuanli_famingzhuanli),"发明专利")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_zhuanli_shiyongxinxingzhuanli),"实用新型专利")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_zhuanli_waiguanzhuanli),"外观专利")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_zhuanli_guojizhuanli),"国际专利")
        )
        zlShenqingfangshi = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_zhuanli_putongshenqing),"普通申请")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_zhuanli_jiajishenqing),"加急申请")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_zhuanli_danbaoshenqing),"担保申请")
        )
        zlShenqingzhuti = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_zhuanli_geren),"个人")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_zhuanli_gongsi),"公司")
        )

        for (quoteRT in zlShenqingleibie){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "申请类别")
            }
        }
        for (quoteRT in zlShenqingfangshi){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "申请方式")
            }
        }
        for (quoteRT in zlShenqingzhuti){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "申请主体")
            }
        }

        for (zhuti in zlShenqingzhuti)
            for (fangshi in zlShenqingfangshi)
                for (leibie in zlShenqingleibie){
                    val select = LinkedHashMap<String,String>()
                    select["申请类别"] = leibie.value
                    select["申请方式"] = fangshi.value
                    select["申请主体"] = zhuti.value
                    list.add(Quote(list.size,select))
                }
    }

    /**
     * Shows the 入户 panel and builds its four groups; the loops append 2 × 2 × 3 × 2 = 24
     * combinations with 年龄 varying fastest, keyed 年龄, 学历, 社保年限, 职业资格证 as onQuoteClick inserts
     * them.
     */
    private fun initRuhuQuote() {
        findViewById<View>(R.id.zhaoren_quote_detail_ruhu_include).visibility = View.VISIBLE
        rhNianling = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_ruhu_buchaoguosanshiwusui),"不超过35岁")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_ruhu_buchaoguosishiwusui),"不超过45岁")
        )
        rhXueli = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_ruhu_benke),"本科")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_ruhu_dazhuan),"大专")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_ruhu_gaozhongyixia),"高中以下")
        )
        rhShebao = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_ruhu_bumanyinian),"不满1年")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_ruhu_bumansinian),"不满4年")
        )
        rhZigezheng = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_ruhu_you),"有")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_ruhu_wu),"无")
        )

        for (quoteRT in rhNianling){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "年龄")
            }
        }
        for (quoteRT in rhXueli){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "学历")
            }
        }
        for (quoteRT in rhShebao){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "社保年限")
            }
        }
        for (quoteRT in rhZigezheng){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "职业资格证")
            }
        }

        for (zige in rhZigezheng)
            for (shebao in rhShebao)
                for (xueli in rhXueli)
                    for (nianling in rhNianling){
                        val select = LinkedHashMap<String,String>()
                        select["年龄"] = nianling.value
                        select["学历"] = xueli.value
                        select["社保年限"] = shebao.value
                        select["职业资格证"] = zige.value
                        list.add(Quote(list.size,select))
                    }
    }

    /**
     * Shows the 公司注册 panel; 办理区域 has no option group, so its label and every combination take the
     * value from choseItem. The loops append 4 × 7 = 28 combinations, 公司类型 varying fastest, keyed
     * 公司类型, 注册地址, 办理区域.
     */
    @SuppressLint("SetTextI18n")
    private fun initGongsiQuote() {
        findViewById<View>(R.id.zhaoren_quote_detail_gongsi_include).visibility = View.VISIBLE
        gsLeixing = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_gongsi_youxiangongsi),"有限公司")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_gongsi_youxianhehuoqiye),"有限合伙企业")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_gongsi_gufengongsi),"股份公司")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_gongsi_simugongsi),"私募公司")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_gongsi_jituangongsi),"集团公司")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_gongsi_fengongsi),"分公司")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_gongsi_zimaoqugongsi),"自贸区公司")
        )
        gsDizhi = arrayOf(
                QuoteRT(findViewById<TextView>(R.id.weiren_order_gongsi_ziyoudizhi),"自有地址")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_gongsi_zimaoqudizhi),"自贸区地址")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_gongsi_shiyongtuijiandizhi),"使用推荐地址")
                ,QuoteRT(findViewById<TextView>(R.id.weiren_order_gongsi_zhucedizhizixun),"注册地址咨询")
        )
        // With no 办理区域 key in the condition, the label and each combination's 办理区域 read "null",
        // which is also what onQuoteClick copies, so matching still lines up.
        findViewById<TextView>(R.id.weiren_order_gongsi_banliquyu).text = choseItem.select["办理区域"].toString()

        for (quoteRT in gsLeixing){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "公司类型")
            }
        }
        for (quoteRT in gsDizhi){
            quoteRT.tv.onClick {
                onQuoteClick(quoteRT.value, "注册地址")
            }
        }

        for (dizhi in gsDizhi)
            for (leixing in gsLeixing){
                val select = LinkedHashMap<String,String>()
                select["公司类型"] = leixing.value
                select["注册地址"] = dizhi.value
                select["办理区域"] = choseItem.select["办理区域"].toString()
                list.add(Quote(list.size,select))
            }
    }



    /**
     * Replays the customer condition so the panel opens with the customer's criteria selected. For
     * each entry in order, options whose value equals the entry's value are flagged checked, then
     * onQuoteClick(value, key) redraws that group and re-runs matching; the flags build up across
     * entries, so the price normally appears once the last grouped entry is replayed.
     */
    private fun resetListRange(category: String) {
        for ((k,v) in choseItem.select){
            when(category){
                "专利申请" -> {
                    // The flagging compares values only, across every group of the category and
                    // without looking at key k; it changes no view, and the onQuoteClick call
                    // below redraws the group named by k.
                    for (quoteRT in zlShenqingzhuti){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                    for (quoteRT in zlShenqingfangshi){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                    for (quoteRT in zlShenqingleibie){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                }
                "代办入户" -> {
                    for (quoteRT in rhNianling){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                    for (quoteRT in rhZigezheng){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                    for (quoteRT in rhShebao){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                    for (quoteRT in rhXueli){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                }
                "公司代账" -> {
                    for (quoteRT in dzShenbaofangshi){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                    for (quoteRT in dzGongsixingzhi){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                    for (quoteRT in dzFuwuqixian){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                }
                "公司注册" -> {
                    for (quoteRT in gsDizhi){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                    for (quoteRT in gsLeixing){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                }
                "注册商标" -> {
                    for (quoteRT in sbDaibanshixiang){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                    for (quoteRT in sbShenqingzhuti){
                        if(quoteRT.value == v) quoteRT.checked = true
                    }
                }
            }
            // Keys with no option group, such as 服务形式 or 办理区域, still trigger a matching pass
            // through the empty-group case in onQuoteClick.
            onQuoteClick(v,k)
            }
    }

    /**
     * Hands the activity's context, as given by getContext(), to callers of the
     * IZhaorenQuoteDetailView interface.
     */
    override fun getViewContext(): Context {
        return this.getContext()
    }


    override fun showOfferSuccess() {
    }

    override fun showOfferError() {
    }
    //选中当前报价组合
    private fun submit() {
        // Refuses while the price text reads "未报价"; otherwise builds a CCTipDialog with a
        // SubmitTipDialogListener for each checked quote in list, and does nothing when no quote
        // is checked, such as after a click combination that matched none while an older price
        // stayed on screen.
        if (findViewById<TextView>(R.id.zhaoren_quote_detail_price_tv).text.toString() != "未报价"){

            for (quote in list){
                if (quote.checked){
                    CCTipDialog(getContext(), "您是否拨打对方电话详约细节？", SubmitTipDialogListener(quote, this))
                }
            }

        }else
            toast("请选择已报价的组合哦~")
    }
}
