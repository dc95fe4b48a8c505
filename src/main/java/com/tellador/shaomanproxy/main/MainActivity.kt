/*
 * Runs the main screen: a two-page ViewPager with left and right tab labels, a navigation drawer
 * of shortcuts, and a horizontal category bar whose taps go to whichever fragment registered a
 * listener. Lifecycle events and several user actions go to an IMainPresenter, which updates the
 * screen through the IMainView callbacks implemented here. viewPagerIndex is the shared state that
 * decides tab styling, which category listener gets a tap, and the role reported on destroy. When
 * Res.user.userRole is 2, the page order and label texts are swapped. Every touch event is passed
 * to the registered MyTouchListeners before normal dispatch.
 */
package com.tellador.shaomanproxy.main

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.common.SuperRvAdapter
import com.tellador.base.common.Constants
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.distribution.DistributionActivity
import com.tellador.shaomanproxy.entity.Category
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.notice.NoticeInteractor
import com.tellador.shaomanproxy.interactor.user.UserInteractor
import com.tellador.shaomanproxy.interactor.vip.VipInteractor
import com.tellador.shaomanproxy.nav.me.meMain.MeMainActivity
import com.tellador.shaomanproxy.nav.settingMain.SettingMainActivity
import com.tellador.shaomanproxy.notice.NoticeActivity
import com.tellador.shaomanproxy.service.ServiceActivity
import com.tellador.base.utils.DateUtil
import com.tellador.base.utils.GlideUtil
import com.tellador.shaomanproxy.wallet.WalletActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity
import com.tellador.shaomanproxy.weiren.main.WeirenFragment
import com.tellador.shaomanproxy.weiren.order.WeirenOrderActivity
import com.tellador.shaomanproxy.zhaoren.main.ZhaorenFragment
import com.tellador.shaomanproxy.zhaoren.order.ZhaorenOrderActivity
import com.tellador.shaomanproxy.zhaoren.quote.ZhaorenQuoteActivity
import kotlinx.android.synthetic.main.activity_main.*
import me.leolin.shortcutbadger.ShortcutBadger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

class MainActivity : BaseActivity(), IMainView, View.OnClickListener, ViewPager.OnPageChangeListener,
    View.OnTouchListener {

    /**
     * ZHAOREN_CHECKED and WEIREN_CHECKED are used as ViewPager page indices and as values of
     * viewPagerIndex, whatever fragment sits at that index for the current role.
     */
    companion object {
        // 找人办
        val ZHAOREN_CHECKED = 0

        // 为人办
        val WEIREN_CHECKED = 1

        /**
         * Lives in the companion, so all instances share it; each onCreate overwrites it from the
         * "jjump" intent extra, with 0 as the default.
         */
        var jjump = 0
    }

    // 0：找人办 1：为人办
    private var viewPagerIndex = ZHAOREN_CHECKED

    /**
     * Empty when the extra is absent; when jjump is 1 it is passed as "orderId" to
     * ZhaorenQuoteActivity.
     */
    private var jorderId = ""

    /**
     * Assigned in onCreate, after the intent extras are read and before the presenter's own
     * onCreate, so later lifecycle calls and clicks can rely on it.
     */
    private lateinit var presenter: IMainPresenter

    /**
     * The lateinit fields here and below are assigned only in initView, so initView must have run
     * before onDestroy, setCategory or a bar tap uses them.
     */
    private lateinit var categoryBarList: ArrayList<Category>

    private lateinit var rvAdapter: SuperRvAdapter<Category>
    private lateinit var rvLayoutManager: LinearLayoutManager

    /**
     * Used only when a role 2 user is on page 0: a tap or setCategory moves the checked mark and
     * reports the name.
     */
    interface OnCategoryBarSelect {
        fun onSelect(category: String)
    }

    /**
     * Used in every other case: the name is reported and the checked marks stay as they are.
     */
    interface OnCategoryBarPicker {
        fun onPicker(category: String)
    }

    /**
     * Only one listener of each kind is held; a later call to the matching setCategoryBarListener
     * overload replaces the earlier one.
     */
    private var categorySelectListener: OnCategoryBarSelect? = null
    private var categoryPickerListener: OnCategoryBarPicker? = null

    /**
     * Receives each MotionEvent that reaches the activity, before any view handles it; it cannot
     * consume the event.
     */
    interface MyTouchListener {
        fun onTouchEvent(event: MotionEvent)
    }

    /**
     * Called in registration order. add does not check for duplicates, so a listener registered
     * twice is called twice.
     */
    private val myTouchListeners = ArrayList<MyTouchListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Resets the launcher badge and cancels the status-bar notification before the screen is
        // set up.
        this.clearNotification()
        setSlideunable()

        // jjump为1时跳转到报价页面
        jjump = getContext().intent.getIntExtra("jjump", 0)
        // The elvis fallback keeps jorderId non-null when the extra is missing.
        jorderId = getContext().intent.getStringExtra("jorderId")?:""
        presenter = MainPresenter(this, NoticeInteractor(), VipInteractor(), UserInteractor())
        presenter.onCreate()

        val toggle = ActionBarDrawerToggle(
            this, drawer_layout, app_bar_main_toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )

        // With the default indicator off, the drawer opens only through the me_icon navigation
        // click below or a swipe.
        toggle.isDrawerIndicatorEnabled = false
        toggle.setHomeAsUpIndicator(R.mipmap.me_icon)
        toggle.setToolbarNavigationClickListener {
            drawer_layout.openDrawer(GravityCompat.START)
        }

        drawer_layout.addDrawerListener(toggle)
        // Called after the listener is attached so that the toggle matches the drawer's current
        // open or closed state.
        toggle.syncState()

        JPushInterface.setAlias(getContext(), 2, Res.user.userId)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()

    }

    /**
     * reportRole is 2 only for a role 2 user whose last page was index 0; any other role or page
     * sends 1. Example: role 2 on page 1 gives 1.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Empties the list that rvAdapter shares by reference.
        categoryBarList.clear()

        // 判断用户角色和点击界面
        var reportRole = 1
        if (Res.user.userRole == 2 && viewPagerIndex == ZHAOREN_CHECKED) {
            reportRole = 2
        }

        presenter.onDestroy(reportRole)
    }

    override fun getViewContext(): Context {
        return getContext()
    }

    override fun initView() {
        // For role 2, page 0 holds WeirenFragment (see initFragment), so the labels are swapped to
        // match. The city row is shown only for this role.
        if (Res.user.userRole == 2) {
            app_bar_main_left_tv.text = "为人办"
            app_bar_main_right_tv.text = "找人办"
            app_bar_main_right_tip.visibility = View.GONE
            app_bar_main_daibanzhanshi_tv.visibility = View.GONE
            app_bar_main_left_tv.paint.isFakeBoldText = true
            nav_main_city_ll.visibility = View.VISIBLE
        } else {
            app_bar_main_left_tv.paint.isFakeBoldText = true
            nav_main_city_ll.visibility = View.INVISIBLE
        }

        // onClick dispatches on these tag strings. A view whose tag does not match any branch
        // there does nothing on click.
        app_bar_main_left_ll.tag = "left"
        app_bar_main_right_ll.tag = "right"
        app_bar_main_top_right_iv.tag = "toprightmenu"
        nav_main_customer_order_ll.tag = "nav_customer_order"
        nav_main_service_order_ll.tag = "nav_service_order"
        nav_main_wallet_ll.tag = "navwallet"
        nav_main_customerservice_ll.tag = "navcustomerservice"
        nav_main_setting_ll.tag = "navsetting"
        nav_main_voice_ll.tag = "voice"
        nav_main_xitonggonggao_ll.tag = "xitonggonggao"
        nav_main_tuijianyoujiang_ll.tag = "tuijianyoujiang"
        nav_main_user_ll.tag = "user"
        main_category_bar_more_iv.tag = "more"
        nav_main_vip_level_ll.tag = "vip"
        app_bar_main_daibanzhanshi_tv.tag = "daibanzhanshi"
        nav_main_city_ll.tag = "city"

        app_bar_main_left_ll.setOnClickListener(this)
        app_bar_main_right_ll.setOnClickListener(this)
        app_bar_main_top_right_iv.setOnClickListener(this)
        nav_main_customer_order_ll.setOnClickListener(this)
        nav_main_wallet_ll.setOnClickListener(this)
        nav_main_customerservice_ll.setOnClickListener(this)
        nav_main_service_order_ll.setOnClickListener(this)
        nav_main_setting_ll.setOnClickListener(this)
        nav_main_voice_ll.setOnClickListener(this)
        nav_main_xitonggonggao_ll.setOnClickListener(this)
        nav_main_tuijianyoujiang_ll.setOnClickListener(this)
        nav_main_user_ll.setOnClickListener(this)
        nav_main_city_ll.setOnClickListener(this)

        // These rows also get a pressed background from onTouch. It returns false, so the click
        // still fires. The user and city rows get clicks only.
        nav_main_customer_order_ll.setOnTouchListener(this)
        nav_main_wallet_ll.setOnTouchListener(this)
        nav_main_customerservice_ll.setOnTouchListener(this)
        nav_main_service_order_ll.setOnTouchListener(this)
        nav_main_setting_ll.setOnTouchListener(this)
        nav_main_voice_ll.setOnTouchListener(this)
        nav_main_xitonggonggao_ll.setOnTouchListener(this)
        nav_main_tuijianyoujiang_ll.setOnTouchListener(this)

        main_category_bar_more_iv.setOnClickListener(this)
        nav_main_vip_level_ll.setOnClickListener(this)
        app_bar_main_daibanzhanshi_tv.setOnClickListener(this)

        // The adapter holds this same list. Flipping checked in place and calling
        // notifyDataSetChanged is enough to redraw the bar.
        categoryBarList = ArrayList()
        categoryBarList.add(Category("全部", true))
        categoryBarList.addAll(Res.categories)

        // The loop visits every item. In the select case the tapped index is checked, all others
        // are unchecked, onSelect fires once, and the adapter is notified on each pass. Otherwise
        // only the picker gets the tapped name, and "全部" is skipped. Example: a tap on position 2
        // by a role 1 user calls onPicker with categoryBarList[2].categoryName and leaves all
        // checked flags unchanged.
        rvAdapter = object : SuperRvAdapter<Category>(getContext(), categoryBarList, object : SuperRvAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                for (i in categoryBarList.indices) {
                    val category = categoryBarList[i]
                    if (viewPagerIndex == ZHAOREN_CHECKED && Res.user.userRole == 2 && categorySelectListener != null) {
                        if (position == i) {
                            category.checked = true
                            categorySelectListener!!.onSelect(category.categoryName)
                        } else {
                            category.checked = false
                        }
                        rvAdapter.notifyDataSetChanged()
                    } else {
                        if (categoryPickerListener != null) {
                            if (position == i) {
                                if (category.categoryName != "全部") {
                                    categoryPickerListener!!.onPicker(category.categoryName)
                                }
                            }
                        }
                    }
                }
            }
        }) {
            override fun onBindDataToView(holder: SuperRvViewHolder, bean: Category) {
                holder.setText(R.id.category_bar_item_tv, bean.categoryName)

                val itemView = holder.itemView
                // Checked items are orange and bold; unchecked items are reset to dark_cc and not
                // bold. Both branches are needed because holders are reused.
                if (bean.checked) {
                    itemView.findViewById<TextView>(R.id.category_bar_item_tv).setTextColor(resources.getColor(R.color.orange))

                    itemView.findViewById<TextView>(R.id.category_bar_item_tv).paint.isFakeBoldText = true
                } else {
                    itemView.findViewById<TextView>(R.id.category_bar_item_tv).setTextColor(resources.getColor(R.color.dark_cc))
                    itemView.findViewById<TextView>(R.id.category_bar_item_tv).paint.isFakeBoldText = false
                }
            }

            override fun getItemLayoutID(viewType: Int): Int {
                return R.layout.category_bar_item_main
            }
        }

        // Kept in a field so that setCategory can call scrollToPositionWithOffset.
        rvLayoutManager = LinearLayoutManager(getContext())
        rvLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        main_category_bar_rv.layoutManager = rvLayoutManager
        main_category_bar_rv.adapter = rvAdapter

        nav_main_city_tv.text = Res.user.userServiceCity


        // Work is deferred to a background thread that sleeps 16 ms, then posted back to the UI
        // thread, so it runs after this setup has returned. For role 2, it sets
        // Res.newQuoteJumpable and moves to page 1 before the quote screen opens.
        if (jjump == 1) {

            doAsync {
                Thread.sleep(16)

                uiThread {

                    if (Res.user.userRole == 2) {
                        Res.newQuoteJumpable = true
                        changeFragmentIndex(WEIREN_CHECKED)
                    }
                    startActivity<ZhaorenQuoteActivity>("orderId" to jorderId)

                }
            }



        } else if (jjump == 0 && Res.user.userLastRole == 1 && Res.user.userRole == 2) {

            // Switches to page 1 automatically when the user's last role was 1 and the current
            // role is 2. For that role, page 1 holds ZhaorenFragment.
            doAsync {
                Thread.sleep(16)

                uiThread {
                    changeFragmentIndex(WEIREN_CHECKED)
                }
            }

        }

    }

    /**
     * Two overloads are chosen by argument type: this one stores the select listener and the next
     * stores the picker listener.
     */
    fun setCategoryBarListener(listener: OnCategoryBarSelect) {
        this.categorySelectListener = listener
    }

    fun setCategoryBarListener(listener: OnCategoryBarPicker) {
        this.categoryPickerListener = listener
    }

    override fun initFragment() {
        // Role 2 puts WeirenFragment at index 0; other roles put ZhaorenFragment there. The tab
        // labels and onPageSelected depend on this order.
        var fragmentList = emptyList<Fragment>()
        if (Res.user.userRole == 2) {
            fragmentList += WeirenFragment()
            fragmentList += ZhaorenFragment()
        } else {
            fragmentList += ZhaorenFragment()
            fragmentList += WeirenFragment()
        }
        app_bar_main_vp.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }
        }
        // Page changes go to onPageSelected, which restyles the tabs and updates viewPagerIndex. A
        // limit of 2 keeps both fragments alive.
        app_bar_main_vp.addOnPageChangeListener(this)
        app_bar_main_vp.offscreenPageLimit = 2

    }

    /**
     * The first Back press closes an open drawer; only a press with the drawer closed leaves the
     * activity.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Highlights the label for the selected index and dims the other. daibanzhanshi is shown on
     * page 0 for role 1 and on page 1 for other roles, which is the ZhaorenFragment page in both
     * cases.
     */
    override fun onPageSelected(position: Int) {
        if (position == ZHAOREN_CHECKED) {
            app_bar_main_left_tv.setTextColor(resources.getColor(R.color.orange))
            app_bar_main_left_line.visibility = View.VISIBLE
            app_bar_main_left_tv.paint.isFakeBoldText = true

            app_bar_main_right_tv.setTextColor(resources.getColor(R.color.dark_text))
            app_bar_main_right_line.visibility = View.INVISIBLE
            app_bar_main_right_tv.paint.isFakeBoldText = false

            viewPagerIndex = ZHAOREN_CHECKED

            if (Res.user.userRole == 1) {
                app_bar_main_daibanzhanshi_tv.visibility = View.VISIBLE
            } else {
                app_bar_main_daibanzhanshi_tv.visibility = View.GONE
            }
        } else if (position == WEIREN_CHECKED) {
            app_bar_main_right_tv.setTextColor(resources.getColor(R.color.orange))
            app_bar_main_right_tv.paint.isFakeBoldText = true
            app_bar_main_right_line.visibility = View.VISIBLE

            app_bar_main_left_tv.setTextColor(resources.getColor(R.color.dark_text))
            app_bar_main_left_tv.paint.isFakeBoldText = false
            app_bar_main_left_line.visibility = View.INVISIBLE

            viewPagerIndex = WEIREN_CHECKED

            if (Res.user.userRole == 1) {
                app_bar_main_daibanzhanshi_tv.visibility = View.GONE
            } else {
                app_bar_main_daibanzhanshi_tv.visibility = View.VISIBLE
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onClick(v: View) {
        // For either role the result is the same: left moves to page 0 and right moves to page 1.
        // No move happens if that page is already current.
        if (v.tag == "left") {
            if (Res.user.userRole == 1) {
                if (viewPagerIndex == WEIREN_CHECKED) {
                    changeFragmentIndex(ZHAOREN_CHECKED)
                }
            } else {
                if (viewPagerIndex != ZHAOREN_CHECKED) {
                    changeFragmentIndex(ZHAOREN_CHECKED)
                }
            }
        } else if (v.tag == "right") {
            if (Res.user.userRole == 1) {
                if (viewPagerIndex == ZHAOREN_CHECKED) {
                    changeFragmentIndex(WEIREN_CHECKED)
                }
            } else {
                if (viewPagerIndex != WEIREN_CHECKED) {
                    changeFragmentIndex(WEIREN_CHECKED)
                }
            }
        } else if (v.tag == "toprightmenu") {
            presenter.setTopRightMenu()
        } else if (v.tag == "nav_customer_order") {
            getContext().startActivity<ZhaorenOrderActivity>()
        } else if (v.tag == "nav_service_order") {
            getContext().startActivity<WeirenOrderActivity>()
        } else if (v.tag == "navwallet") {
            getContext().startActivity<WalletActivity>()
        } else if (v.tag == "navcustomerservice") {
            startActivity<SimpleWebActivity>("title" to "客服中心", "url" to Constants.H5_CUSTOMER_CARE_URL)
        } else if (v.tag == "navsetting") {
            getContext().startActivity<SettingMainActivity>()
        } else if (v.tag == "voice") {
            presenter.changeVoiceStatus()
        } else if (v.tag == "xitonggonggao") {
            startActivity<NoticeActivity>("noticeType" to "xitonggonggao")
        } else if (v.tag == "tuijianyoujiang") {
            startActivity<DistributionActivity>()
        } else if (v.tag == "user") {
            startActivity<MeMainActivity>()
        } else if (v.tag == "more") {
            presenter.showCategoryPicker()
        } else if (v.tag == "vip") {

            // An expiry equal to now still counts as active here, while showUserInfo needs a
            // strictly later expiry. An expired or absent membership goes to presenter.joinVip.
            if (Res.user.userVip.vipTimeoutAt >= DateUtil.nowTimeStamp()) {
                CCTipDialog(
                    getContext(),
                    "您的会员到期时间为：${DateUtil.timeStamp2Date(
                        Res.user.userVip.vipTimeoutAt,
                        "yyyy年MM月dd日"
                    )}",
                    object : CCTipDialog.OnTipDialogClickListener {
                        override fun ok() {}
                    })
            } else {
                presenter.joinVip()
            }


        } else if (v.tag == "daibanzhanshi") {
            startActivity<ServiceActivity>()
        } else if (v.tag == "city") {

            // fillAfter keeps the icon at its final rotation after the animation ends; nothing
            // here resets it.
            val circleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate)
            circleAnim.fillAfter = true
            nav_main_city_iv.startAnimation(circleAnim)

            // Only onSuccess is overridden. On success, the label and Res.user.userServiceCity are
            // updated together so that later screens see the new city.
            UserInteractor().updateCity(object : OnInteractorListener<String> {
                override fun onSuccess(msg: String?, res: String?) {
                    nav_main_city_tv.text = res
                    Res.user.userServiceCity = res!!
                    toast("更新成功")
                }
            })

        }
    }

    /**
     * The drawer's VIP text is refreshed only after the user taps OK in the dialog.
     */
    override fun showVipSuccess() {
        CCTipDialog(getContext(), "恭喜您成功获赠一个月云帆代办会员~", object : CCTipDialog.OnTipDialogClickListener {
            @SuppressLint("SetTextI18n")
            override fun ok() {
                nav_main_vip_tv.text = "会员到期时间" + DateUtil.timeStamp2Date(Res.user.userVip.vipTimeoutAt, "MM月dd日")
            }
        })
    }

    override fun showRedPoint() {
        app_bar_main_top_right_iv.setImageResource(R.mipmap.message_icon)
    }

    override fun hideRedPoint() {
        app_bar_main_top_right_iv.setImageResource(R.mipmap.message_icon_unred)
    }

    /**
     * Gives the pressed row a gray_line background on down and restores white on up or cancel.
     * Returning false lets the click listener run.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(resources.getColor(R.color.gray_line))
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(resources.getColor(R.color.white))
        }
        return false
    }

    /**
     * Opens NoticeActivity with "xitongtongzhi", while the drawer item opens it with
     * "xitonggonggao".
     */
    override fun showTopRightMenu() {
        startActivity<NoticeActivity>("noticeType" to "xitongtongzhi")
    }

    override fun showLoadingError() {
        toast("网络不给力，加载失败")
    }

    /**
     * Only "on" and "off" are handled; any other status leaves the icon unchanged. isToast lets
     * the same method refresh the icon silently.
     */
    override fun changeVoiceStatus(status: String, isToast: Boolean) {
        if (status == "on") {
            nav_main_voice_iv.setImageResource(R.mipmap.nav_shengyin_on)
            if (isToast) toast("声音提醒：开")
        } else if (status == "off") {
            nav_main_voice_iv.setImageResource(R.mipmap.nav_shengyin_off)
            if (isToast) toast("声音提醒：关")
        }

    }

    /**
     * The VIP label is written only when the expiry is later than now. Otherwise it keeps whatever
     * text it already had.
     */
    @SuppressLint("SetTextI18n")
    override fun showUserInfo(nickName: String, avatar: String) {
        nav_main_nickname_tv.text = nickName
        GlideUtil.setImage(getContext(), avatar, nav_main_avatar_iv)
        if(Res.user.userVip.vipTimeoutAt>DateUtil.nowTimeStamp()) {
            nav_main_vip_tv.text =
                "会员到期时间" + DateUtil.timeStamp2Date(Res.user.userVip.vipTimeoutAt, "MM月dd日")
        }

    }

    /**
     * Sets viewPagerIndex directly as well as through onPageSelected, so the index is correct even
     * if the pager does not report a change. Values other than 0 and 1 are ignored.
     */
    override fun changeFragmentIndex(index: Int) {
        if (index == ZHAOREN_CHECKED) {
            app_bar_main_vp.currentItem = ZHAOREN_CHECKED
            viewPagerIndex = ZHAOREN_CHECKED
        } else if (index == WEIREN_CHECKED) {
            app_bar_main_vp.currentItem = WEIREN_CHECKED
            viewPagerIndex = WEIREN_CHECKED
        }
    }

    /**
     * In the select case, the matching item is checked, reported and scrolled to with a 100 px
     * offset; if no name matches, all items end up unchecked. In the picker case, each match is
     * reported and "全部" is not filtered out, unlike a tap.
     */
    override fun setCategory(category: String) {
        if (viewPagerIndex == ZHAOREN_CHECKED && Res.user.userRole == 2) {
            for (i in categoryBarList.indices) {
                val categoryBean = categoryBarList[i]
                if (categoryBean.categoryName == category) {
                    categoryBean.checked = true
                    if (categorySelectListener != null) {
                        categorySelectListener!!.onSelect(categoryBean.categoryName)
                    }
                    rvLayoutManager.scrollToPositionWithOffset(i, 100)
                } else {
                    categoryBean.checked = false
                }
            }
            rvAdapter.notifyDataSetChanged()

        } else {
            for (i in categoryBarList.indices) {
                val categoryBean = categoryBarList[i]
                if (categoryBean.categoryName == category) {
                    if (categoryPickerListener != null) {
                        categoryPickerListener!!.onPicker(categoryBean.categoryName)
                    }
                }
            }
        }

    }

    /**
     * Register and unregister must pair up. The list holds strong references until each listener
     * is removed.
     */
    fun registerMyTouchListener(listener: MyTouchListener) {
        myTouchListeners.add(listener)
    }

    fun unRegisterMyTouchListener(listener: MyTouchListener) {
        myTouchListeners.remove(listener)
    }

    /**
     * Listeners only observe the event; the return value always comes from super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        for (listener in myTouchListeners) {
            listener.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)

    }

    /**
     * 清除系统bar的通知
     */
    private fun clearNotification() {
        // Clears the launcher badge count, then cancels only the notification with id 0;
        // notifications with other ids stay in the bar.
        ShortcutBadger.applyCount(getContext(), 0)
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(0)
    }
}
