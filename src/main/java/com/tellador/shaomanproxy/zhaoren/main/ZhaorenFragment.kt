/*
 * Main screen that builds a ZhaorenPresenter with a new ZhaorenMainInteractor once its view exists
 * and hands it lifecycle and form-button events, while the presenter drives the screen back
 * through IZhaorenView. initView sets each clickable view's string tag and routes every click to
 * one onClick that switches on that tag, so no click is handled until initView has run. The screen
 * hosts a single ZhaorenOrderFragment in a one-page ViewPager, reloaded by pull-to-refresh, and an
 * auto-playing banner. A bottom ad is shown or hidden after delays, based on the pager's measured
 * height. Category picks from MainActivity's bar open ZhaorenFormActivity.
 */
package com.tellador.shaomanproxy.zhaoren.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.Res
import com.tellador.base.common.Constants
import com.tellador.shaomanproxy.distribution.DistributionActivity
import com.tellador.shaomanproxy.entity.Banner
import com.tellador.shaomanproxy.main.MainActivity
import com.tellador.base.data.LoadingViewHelper
import com.tellador.base.utils.GlideUtil
import com.tellador.shaomanproxy.web.SimpleWebActivity
import com.tellador.shaomanproxy.weiren.main.WeirenWeizhuceActivity
import com.tellador.shaomanproxy.zhaoren.form.ZhaorenFormActivity
import com.tellador.shaomanproxy.zhaoren.interactor.main.ZhaorenMainInteractor
import com.tellador.shaomanproxy.zhaoren.order.ZhaorenOrderFragment

import kotlinx.android.synthetic.main.zhaoren_fragment.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ZhaorenFragment : Fragment(), IZhaorenView, View.OnClickListener {

    /**
     * Assigned in onViewCreated; onDestroy reads it, so reaching onDestroy without onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: IZhaorenPresenter
    /**
     * Non-null only between showLoading and dismissLoading; dismissLoading dereferences it with
     * !!, so it must follow a showLoading.
     */
    private var loading: LoadingViewHelper? = null
    /**
     * 1 after the tongcheng tab is tapped and at start, 2 after the quanguo tab.
     */
    private var orderArea = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.zhaoren_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ZhaorenPresenter(this, ZhaorenMainInteractor())
        // The presenter's onResume runs once per view creation here, not on each fragment
        // onResume.
        presenter.onResume()
    }

    override fun initView() {

        // These tags are the keys onClick switches on, so renaming one means renaming its when
        // branch too.
        zhaoren_form_ll.tag = "form"
        zhaoren_tongcheng_ll.tag = "tongcheng"
        zhaoren_quanguo_ll.tag = "quanguo"
        zhaoren_fragment_chengweidaiban_rl.tag = "chengweidaiban"
        zhaoren_fragment_mark_close_iv.tag = "markclose"
        zhaoren_fragment_yaoqingdaiban_rl.tag = "yaoqingdaiban"
        zhaoren_fragment_mark_ll.tag = "daibanguanggao"
        zhaoren_fragment_fenxiao_rl.tag = "fenxiao"

        zhaoren_tongcheng_ll.setOnClickListener(this)
        zhaoren_quanguo_ll.setOnClickListener(this)
        zhaoren_form_ll.setOnClickListener(this)
        zhaoren_fragment_chengweidaiban_rl.setOnClickListener(this)
        zhaoren_fragment_mark_close_iv.setOnClickListener(this)
        zhaoren_fragment_yaoqingdaiban_rl.setOnClickListener(this)
        zhaoren_fragment_mark_ll.setOnClickListener(this)
        zhaoren_fragment_fenxiao_rl.setOnClickListener(this)

        // Role 2 hides the chengweidaiban entry and its divider; its click branch acts only for
        // role 1.
        if (Res.user.userRole == 2)
        {
            zhaoren_fragment_chengweidaiban_rl.visibility = View.GONE
            zhaoren_fragment_chengweidaiban_line.visibility = View.GONE
        }

        //初始化订单viewPager
        val orderFragment = childFragmentManager.findFragmentByTag("android:switcher:${zhaoren_fragment_order_vp.id}:0") as? ZhaorenOrderFragment
            ?: ZhaorenOrderFragment()
        zhaoren_fragment_order_vp.adapter = object : FragmentPagerAdapter(childFragmentManager) {

            // With getCount fixed at 1, only position 0 is requested; the same instance is
            // returned with its arguments reset to status "main".
            override fun getItem(position: Int): Fragment {
                val bundle = Bundle()
                bundle.putString("status", "main")
                orderFragment.arguments = bundle
                return orderFragment
            }

            override fun getCount(): Int {
                return 1
            }
        }

        // The refresh indicator is finished right after loadOrders is called, without waiting for
        // the load to complete.
        zhaoren_fragment_refresh.setOnRefreshListener {
            orderFragment.loadOrders()
            zhaoren_fragment_refresh.finishRefresh()
        }
        zhaoren_fragment_refresh.setEnableLoadMore(false)

        (context!! as MainActivity).setCategoryBarListener(object : MainActivity.OnCategoryBarPicker {
            override fun onPicker(category: String) {
                showOrderForm(category)
            }
        })
    }

    override fun setBanner(banners: List<Banner>) {
        zhaoren_xbanner.setData(banners, null)
        // Spaces are stripped from bannerImg before loading, so "a b.png" becomes "ab.png"; a tap
        // opens bannerContent as the web page URL, titled with bannerTitle.
        zhaoren_xbanner.loadImage { _, p1, view, _ ->
            GlideUtil.setImage(context!!, (p1 as Banner).bannerImg.filter { it != ' ' },view as ImageView)
        }
        zhaoren_xbanner.setOnItemClickListener { _, p1, _ ->
            val banner = p1 as Banner
            context!!.startActivity<SimpleWebActivity>("url" to banner.bannerContent, "title" to banner.bannerTitle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Auto-play runs only between onStart and onStop.
        zhaoren_xbanner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        zhaoren_xbanner.stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        // After 300 ms, once layout has had time to measure: a pager taller than 100 px hides the
        // ad and gets a 30 px bottom margin, e.g. height 80 keeps the ad visible with margin 0.
        // The cast needs a LinearLayout parent, and any Throwable is printed and swallowed.
        Handler().postDelayed({
            try {
                if (zhaoren_fragment_order_vp.height > 100){
                    zhaoren_fragment_bottom_ad_ll.visibility = View.GONE
                    val params= zhaoren_fragment_order_vp.layoutParams as LinearLayout.LayoutParams
                    params.bottomMargin = 30
                    // Reassigning layoutParams is what makes the new margin take effect through a
                    // relayout.
                    zhaoren_fragment_order_vp.layoutParams = params
                }else{
                    zhaoren_fragment_bottom_ad_ll.visibility = View.VISIBLE
                    val params= zhaoren_fragment_order_vp.layoutParams as LinearLayout.LayoutParams
                    params.bottomMargin = 0
                    zhaoren_fragment_order_vp.layoutParams = params
                }
            }catch (e : Throwable){
                e.printStackTrace()
            }

        },300)

        Handler().postDelayed({
            try {
                // A second check at 2000 ms covers content that loaded late. Once the ad is hidden
                // it returns, so in effect this pass can only hide the ad.
                if (zhaoren_fragment_bottom_ad_ll.visibility == View.GONE)return@postDelayed
                if (zhaoren_fragment_order_vp.height > 100){
                    zhaoren_fragment_bottom_ad_ll.visibility = View.GONE
                    val params= zhaoren_fragment_order_vp.layoutParams as LinearLayout.LayoutParams
                    params.bottomMargin = 30
                    zhaoren_fragment_order_vp.layoutParams = params
                }else{
                    zhaoren_fragment_bottom_ad_ll.visibility = View.VISIBLE
                    val params= zhaoren_fragment_order_vp.layoutParams as LinearLayout.LayoutParams
                    params.bottomMargin = 0
                    zhaoren_fragment_order_vp.layoutParams = params
                }
            }catch (e : Throwable){
                e.printStackTrace()
            }

        },2000)
    }

    @SuppressLint("CommitTransaction")
    override fun onClick(v: View) {
        // Views without one of these tags fall through and do nothing.
        when (v.tag) {
            "form" -> presenter.showCategoryDialog()
            "tongcheng" -> {
                // Tab switch: the chosen tab turns darkorange with its underline shown, and the
                // other turns gray with its underline INVISIBLE, so the row keeps its layout
                // space.
                zhaoren_tongcheng_tv.setTextColor(resources.getColor(R.color.darkorange))
                zhaoren_tongcheng_line.visibility = View.VISIBLE
                zhaoren_quanguo_tv.setTextColor(resources.getColor(R.color.gray_text))
                zhaoren_quanguo_line.visibility = View.INVISIBLE
                orderArea = 1
            }
            "quanguo" -> {
                zhaoren_tongcheng_tv.setTextColor(resources.getColor(R.color.gray_text))
                zhaoren_tongcheng_line.visibility = View.INVISIBLE
                zhaoren_quanguo_tv.setTextColor(resources.getColor(R.color.darkorange))
                zhaoren_quanguo_line.visibility = View.VISIBLE
                orderArea = 2
            }
            "chengweidaiban" -> {
                // Users of any other role get no action.
                if (Res.user.userRole == 1){
                    context!!.startActivity<WeirenWeizhuceActivity>()
                }
            }
            "markclose" -> {
                // Toggles the ad panel: a visible panel is hidden and the icon becomes a down
                // arrow, otherwise the panel is shown with a close icon.
                if (zhaoren_fragment_mark_ll.visibility == View.VISIBLE){
                    zhaoren_fragment_mark_close_iv.setImageResource(R.mipmap.down_black)
                    zhaoren_fragment_mark_ll.visibility = View.GONE
                }else{
                    zhaoren_fragment_mark_close_iv.setImageResource(R.mipmap.close_circle_black)
                    zhaoren_fragment_mark_ll.visibility = View.VISIBLE
                }
            }
            "yaoqingdaiban" -> {
                context!!.startActivity<SimpleWebActivity>("title" to "邀请有礼", "url" to Constants.H5_RECOMMEND_REWARD_URL)
            }
            "daibanguanggao" -> {
                context!!.startActivity<SimpleWebActivity>("url" to Constants.H5_SHORT_VIDEO_URL, "title" to "稍曼代办")
            }
            "fenxiao" -> {
                context!!.startActivity<DistributionActivity>()
            }
        }
    }

    /**
     * Throws while the fragment is detached, because context is then null.
     */
    override val viewContext: Context
        get() = context!!

    override fun showLoading() {
        // Each call builds and shows a new helper.
        loading = LoadingViewHelper()
        loading!!.show()
    }

    override fun dismissLoading() {
        loading!!.dismiss()
        loading = null
    }

    override fun showFormEmptyMsg() {
        context!!.toast("表单尚未填写完整")
    }

    override fun showSuccessMessage() {
        context!!.toast("发布成功")
    }

    override fun showOrderForm(category: String) {
        val intent = Intent(context, ZhaorenFormActivity::class.java)
        intent.putExtra("category", category)
        // The chosen category travels as the "category" extra, started with request code 1.
        startActivityForResult(intent, 1)
    }

}
