/*
 * Shows a paged list of service providers, filtered by category, by local or remote city and by
 * four on/off traits, and lets the user follow, unfollow, place an assigned order with or call
 * each one. onCreate creates the backing list and the follow interactor once; every onResume
 * rebuilds all listeners, the filter menu, the category bar and the list adapter from the current
 * filter fields, then reloads from page 0. Every filter change goes through render(), which resets
 * paging and calls loadData(); pull-to-refresh and load-more call loadData() directly. loadData()
 * tags each request with a sequence number so only the latest response is appended to services,
 * which both the list adapter and the row-click handler read.
 */
package com.tellador.shaomanproxy.service

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.BaseAdapter

import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.common.SuperAdapter
import com.tellador.shaomanproxy.common.SuperRvAdapter
import com.tellador.shaomanproxy.common.ViewHolder
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.dialog.CategorySelectDialog
import com.tellador.shaomanproxy.dialog.FollowCancelDialog
import com.tellador.shaomanproxy.entity.Category
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.follow.FollowInteractor
import com.tellador.shaomanproxy.interactor.follow.IFollowInteractor
import com.tellador.shaomanproxy.interactor.service.ServiceInteractor
import com.tellador.shaomanproxy.ui.topRightMenu.MenuItem
import com.tellador.shaomanproxy.ui.topRightMenu.TopRightMenu
import com.tellador.base.utils.DateUtil
import com.tellador.shaomanproxy.util.SMPUtils
import com.tellador.shaomanproxy.zhaoren.form.ZhaorenFormActivity

import kotlinx.android.synthetic.main.category_bar_item_main.view.*
import kotlinx.android.synthetic.main.service_activity.*
import kotlinx.android.synthetic.main.service_item.view.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ServiceActivity : BaseActivity() {
    /**
     * Backing list of the ListView adapter; it is cleared on page 0 and appended to by responses,
     * and rows are looked up in it by position.
     */
    lateinit var services:ArrayList<User>
    lateinit var adapter:BaseAdapter

    lateinit var followInteractor:IFollowInteractor
    /**
     * Zero-based page index; 0 means the list is rebuilt from scratch, higher values append.
     */
    private var mPage=0//分页
    /**
     * Category name sent to the server and used to mark the checked chip; "全部" selects the
     * all-categories entry at index 0.
     */
    private var mCategory="全部"
    private var mCity=1//1本地 2异地
    private lateinit var mTopRightMenu:TopRightMenu//右上角菜单
    /**
     * This and the next three flags are either 0 or 1, flipped by the filter menu and sent as-is
     * with each list request.
     */
    private var mVip=0//会员特征
    private var mCert=0//平台认证特征
    private var mScore=0//评分特征
    private var mCount=0//接单数特征
    /**
     * Incremented once per loadData() call; a response is applied only if its captured number
     * still equals this value.
     */
    private var mRequest=0//最新请求序号
    lateinit var rvAdapter:SuperRvAdapter<in Category>

    /**
     * Creates the list and interactor here so they exist before initViews() in onResume binds the
     * adapter to services.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.service_activity)

        services= ArrayList()
        followInteractor=FollowInteractor()
    }

    /**
     * initViews() runs on every resume, so returning from another screen rebuilds the UI from the
     * saved filter fields and reloads page 0.
     */
    override fun onResume() {
        super.onResume()

        //初始化
        initViews()
    }

    /**
     * Wires all views and finishes by calling render(), so each call issues a fresh first-page
     * request.
     */
    private fun initViews(){
        //返回
        service_back_iv.onClick {
            finish()
        }

        //去我关注的服务商
        service_follow_iv.onClick{
            startActivity<ServiceFollowActivity>()
        }

        //本地异地选择
        service_local_tv.onClick {
            // Tapping the already selected side does nothing, so no duplicate request is sent.
            if(mCity==2) {
                mCity = 1
                service_local_tv.setTextColor(resources.getColor(R.color.orange))
                service_local_tv.paint.isFakeBoldText=true
                service_remote_tv.setTextColor(resources.getColor(R.color.dark_text))
                service_remote_tv.paint.isFakeBoldText=false
                render()
            }
        }
        service_remote_tv.onClick {
            if(mCity==1) {
                mCity=2
                service_local_tv.setTextColor(resources.getColor(R.color.dark_text))
                service_local_tv.paint.isFakeBoldText=false
                service_remote_tv.setTextColor(resources.getColor(R.color.orange))
                service_remote_tv.paint.isFakeBoldText=true
                render()
            }
        }
        // Marks the selected side, matching mCity.
        service_local_tv.setTextColor(resources.getColor(if(mCity==1) R.color.orange else R.color.dark_text))
        service_local_tv.paint.isFakeBoldText=mCity==1
        service_remote_tv.setTextColor(resources.getColor(if(mCity==2) R.color.orange else R.color.dark_text))
        service_remote_tv.paint.isFakeBoldText=mCity==2
        
        //右上角筛选的菜单
        val menus=ArrayList<MenuItem>()
        // Item order here must match the positions handled in onMenuItemClick: 0 score, 1 order
        // count, 2 VIP, 3 certification; orange marks an active flag.
        menus.add(MenuItem(if(mScore==1) R.color.orange else R.color.gray_text,"信用值"))
        menus.add(MenuItem(if(mCount==1) R.color.orange else R.color.gray_text,"接单数"))
        menus.add(MenuItem(if(mVip==1) R.color.orange else R.color.gray_text,"平台会员"))
        menus.add(MenuItem(if(mCert==1) R.color.orange else R.color.gray_text,"平台认证"))
        // A new menu is built on each initViews() call, so its item colors reflect the flags as
        // they are when the screen resumes.
        mTopRightMenu=TopRightMenu(getContext()){
            //dismiss
        }
        mTopRightMenu.setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menus)
                .setOnMenuItemClickListener(object :TopRightMenu.OnMenuItemClickListener{
                    override fun onMenuItemClick(position: Int) {
                        // Each branch flips one flag, for example mScore 0 becomes 1, and
                        // renderMenu then recolors that item and reloads the list.
                        when(position){
                            //信用值
                            0->{
                                if(mScore==0)
                                    mScore=1
                                else
                                    mScore=0
                                renderMenu(mScore,position)
                            }
                            //接单数
                            1->{
                                if(mCount==0)
                                    mCount=1
                                else
                                    mCount=0
                                renderMenu(mCount,position)
                            }
                            //平台会员
                            2->{
                                if(mVip==0)
                                    mVip=1
                                else
                                    mVip=0
                                renderMenu(mVip,position)
                            }
                            //平台认证
                            3->{
                                if(mCert==0)
                                    mCert=1
                                else
                                    mCert=0
                                renderMenu(mCert,position)
                            }
                            else->{

                            }
                        }
                    }
                })

        //点击右上角筛选按钮
        service_select_ll.onClick{
            // The x offset of -70 shifts the dropdown left of the button's left edge.
            mTopRightMenu.showAsDropDown(service_select_ll,-70,0)
        }

        //服务种类栏
        val categoryBarList=ArrayList<Category>()
        // "全部" is always index 0, so category positions are shifted by one. The entry matching
        // mCategory starts checked.
        categoryBarList.add(Category("全部",mCategory=="全部"))
        for(i in Res.categories.iterator()){
            // checked is set on the result of copy(), not on the Res.categories element itself.
            val category=i.copy()
            category.checked=category.categoryName==mCategory
            categoryBarList.add(category)
        }
        // The tapped position indexes categoryBarList directly, including the leading "全部" entry.
        rvAdapter=object : SuperRvAdapter<Category>(getContext(),categoryBarList,
                object : SuperRvAdapter.OnItemClickListener {
                    override fun onClick(position: Int) {
                        // Exactly one entry ends up checked: the tapped one, whose name becomes
                        // mCategory before render() reloads.
                        for((iter,item)in categoryBarList.withIndex()){
                            if(position==iter){
                                item.checked=true
                                mCategory=item.categoryName
                                render()
                            }else{
                                item.checked=false
                            }
                        }
                        // Redraws every chip so the previously checked one loses its orange, bold
                        // style.
                        rvAdapter.notifyDataSetChanged()
                    }
                }){
            override fun getItemLayoutID(viewType: Int): Int {
                return R.layout.category_bar_item_main
            }

            override fun onBindDataToView(holder: SuperRvViewHolder, bean: Category) {
                holder.setText(R.id.category_bar_item_tv,bean.categoryName)
                val view=holder.itemView
                if(bean.checked){
                    view.category_bar_item_tv.setTextColor(resources.getColor(R.color.orange))
                    view.category_bar_item_tv.paint.isFakeBoldText=true
                }else{
                    view.category_bar_item_tv.setTextColor(resources.getColor(R.color.dark_cc))
                    view.category_bar_item_tv.paint.isFakeBoldText=false
                }
            }
        }

        val linearLayoutManager=LinearLayoutManager(getContext())
        // Horizontal layout makes the category bar a single scrolling row.
        linearLayoutManager.orientation=LinearLayoutManager.HORIZONTAL
        service_rv.layoutManager=linearLayoutManager
        service_rv.adapter=rvAdapter

        //服务种类栏更多按钮
        service_more_iv.onClick {
            // The dialog's result list is read only at index 0, taken as the chosen category name.
            CategorySelectDialog(getContext(),1,object : CategorySelectDialog.OnSelectorDismissListener{
                override fun onDismiss(res: List<String>) {
                    // Matching is by name; if no entry equals res[0], every entry is unchecked,
                    // mCategory stays and no reload happens.
                    for((iter,item)in categoryBarList.withIndex()){
                        if(item.categoryName==res[0]){
                            item.checked=true
                            mCategory=item.categoryName
                            render()
                            // Scrolls the bar so the matched chip sits 100 pixels from the start
                            // edge.
                            linearLayoutManager.scrollToPositionWithOffset(iter,100)
                        }else{
                            item.checked=false
                        }
                    }
                    rvAdapter.notifyDataSetChanged()
                }
            })
        }

        // Binds each User to a service_item row; both follow branches set a click listener, so a
        // reused row view never keeps the previous user's action.
        adapter=object :SuperAdapter<User>(getContext(),services,R.layout.service_item){
            override fun convert(holder: ViewHolder, item: User) {
                holder.setTextView(R.id.service_item_nickname_tv,item.userNickname)
                      .setTextView(R.id.service_item_order_count_tv,item.userServiceOrderCount.toString())
                      .setTextView(R.id.service_item_quote_count_tv,item.userServiceQuoteCount.toString())
                      .setTextView(R.id.service_item_city_tv,item.userServiceCity)
                      .setImageGlide(R.id.service_item_avatar_iv,item.userAvatar)
                val view=holder.convertView
                // The two scores are summed before display; for example a cert score of 2 and an
                // evaluate score of 3 pass 5.
                SMPUtils.setScoreRating(item.userServiceCertScore+item.userServiceEvaluateScore,view.service_item_score_tv)
                SMPUtils.setZhaorenServiceCategory(item.userServiceCategory,view.service_item_category_tv)
                //会员
                if(item.userVip.vipTimeoutAt>DateUtil.nowTimeStamp())
                    view.service_item_vip_ll.visibility=View.VISIBLE
                else
                    view.service_item_vip_ll.visibility=View.GONE

                //平台认证
                if(item.userBusinessCerted==1){
                    view.service_item_business_cert_ll.visibility=View.VISIBLE
                }else{
                    view.service_item_business_cert_ll.visibility=View.GONE
                }

                // Follow state comes only from followId: a non-empty id means followed, and the
                // same id is what unFollow sends.
                val isFollowed=item.userFollow.followId.isNotEmpty()
                //是否已关注
                if(isFollowed){
                    view.service_item_follow_tv.text="√已关注"
                    view.service_item_follow_iv.visibility=View.GONE
                    view.service_item_follow_tv.setTextColor(resources.getColor(R.color.gray_text))
                    view.service_item_follow_ll.setBackgroundResource(R.drawable.rectangle_shape_gray)

                    view.service_item_follow_ll.onClick {
                        //取消关注窗口
                        FollowCancelDialog(getContext(),object : FollowCancelDialog.OnBlurCancelClickListener{
                            override fun onCancel() {
                            }

                            override fun onOk() {
                                //取消关注，发送取关请求
                                followInteractor.unFollow(item.userFollow.followId,object : OnInteractorListener<Any>{
                                    override fun onSuccess(msg: String?, res: Any?) {
                                        // Clearing followId makes the next bind of this row show
                                        // the unfollowed style and the follow action.
                                        item.userFollow.followId = ""
                                        adapter.notifyDataSetChanged()
                                        toast("取消成功")
                                    }
                                })
                            }
                        })
                    }
                }else{
                    view.service_item_follow_tv.text="关注"
                    view.service_item_follow_iv.visibility=View.VISIBLE
                    view.service_item_follow_tv.setTextColor(resources.getColor(R.color.skyblue))
                    view.service_item_follow_ll.setBackgroundResource(R.drawable.rectangle_shape_skyblue)

                    //去关注
                    view.service_item_follow_ll.onClick {
                        //发送关注请求
                        followInteractor.followService(item.userId,object : OnInteractorListener<String>{
                            override fun onSuccess(msg: String?, res: String?) {
                                // Stores the id returned by the server so a later unfollow can
                                // send it; the row redraws as followed.
                                item.userFollow.followId=res!!
                                adapter.notifyDataSetChanged()
                                toast("关注成功")
                            }
                        })
                    }
                }
            }
        }

        // Row taps open a dialog whose ok() leads to an assigned order and whose cancel() leads to
        // a call, matching the right and left labels set at the end.
        service_lv.adapter=adapter
        // The tapped row's user is taken when the row is tapped, so the dialogs act on that user.
        service_lv.setOnItemClickListener { parent, view, position, id ->
            val user=services[position]
            //点击对话框
            CCTipDialog(getContext(),"您可以...",object : CCTipDialog.OnTipDialogClickListener{
                // After a category is picked, the order form opens with that category and this
                // user's id as assignId.
                override fun ok() {
                    //发引单
                    CategorySelectDialog(getContext(),1,object : CategorySelectDialog.OnSelectorDismissListener{
                        override fun onDismiss(res: List<String>) {
                            //指定下单
                            startActivity<ZhaorenFormActivity>("category" to res[0],"assignId" to user.userId)
                        }
                    })
                }

                // Dialing uses ACTION_CALL, which places the call directly instead of opening the
                // dialer.
                @SuppressLint("MissingPermission")
                override fun cancel() {
                    //打电话
                    CCTipDialog(getContext(),"温馨提示：向您索要支付宝密码、银行卡密码的都是骗子！",object : CCTipDialog.OnTipDialogClickListener{
                        override fun ok() {
                            try {
                                // Any Throwable, such as one raised when the call permission is
                                // not granted, is caught and reported with a toast.
                                startActivity(Intent("android.intent.action.CALL", Uri.parse("tel:${user.userTel}")))
                            }catch (e:Throwable){
                                e.printStackTrace()
                                toast("拨号权限被拒绝")
                            }
                        }
                    }).setRightText("我知道了")
                }
            }).setLeftText("拨打电话").setRightText("指定下单")
        }

        // Pull-to-refresh resets to page 0, which clears the list inside loadData() before the
        // request.
        service_refresh.setOnRefreshListener {
            mPage = 0
            loadData()
        }
        service_refresh.setOnLoadMoreListener {
            // Load-more advances the page before loading, so rows from the next page are appended
            // to the current list.
            mPage++
            loadData()
        }
        render()
    }

    /**
     * Shared by all four menu items: recolors the item at position from the flag value, then
     * reloads from page 0.
     */
    private fun renderMenu(itemValue:Int,position: Int){
        if(itemValue==1){
            mTopRightMenu.setMenuItemIcon(position,R.color.orange)
        }else{
            mTopRightMenu.setMenuItemIcon(position,R.color.gray_text)
        }
        render()
    }

    /**
     * Every filter change goes through here so paging restarts and the old rows are cleared.
     */
    private fun render(){
        mPage=0
        loadData()
    }

    private fun loadData(){
        // Clearing and notifying before the request removes stale rows at once instead of waiting
        // for the response.
        if(mPage==0) {
            services.removeAll(services)
            adapter.notifyDataSetChanged()
        }
        // Each call takes the next number; if a category tap takes 5 and a city tap then takes 6,
        // the response for 5 is dropped when it arrives.
        val request=++mRequest

        // Sends all current filters and the page; for example local city, all categories and only
        // the VIP flag on send mCity 1 and mVip 1.
        ServiceInteractor().getServiceList(mCategory,mCity,mVip,mCert,mScore,mCount,mPage,object : OnInteractorListener<List<User>>{
            override fun onSuccess(msg: String?, res: List<User>?) {
                // A response superseded by a newer request is dropped.
                if(request!=mRequest) {
                    if(mPage==0) service_refresh.finishLoadMore()
                    return
                }
                // Results are appended, so on later pages the list grows by the returned rows.
                services.addAll(res!!)
                // Ends whichever indicator started this load: refresh for the first page,
                // load-more otherwise.
                if (mPage == 0) {
                    service_refresh.finishRefresh()
                } else {
                    service_refresh.finishLoadMore()
                }
                adapter.notifyDataSetChanged()
            }
        })
    }
}
