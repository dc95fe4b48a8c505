/*
 * Shows orders in five ViewPager pages, each a WeirenOrderFragment with its own status, matched by
 * index with five tab TextViews. Swiping fires onPageSelected, which restyles the tabs through
 * changeListStatus. Tapping a tab moves the pager instead. The jjump extra picks the tab
 * highlighted at start.
 */
package com.tellador.shaomanproxy.weiren.order

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.TextView

import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity

import org.jetbrains.anko.onClick

//全部订单页面主页
class WeirenOrderActivity : BaseActivity() {
    //记录标题栏
    private lateinit var statusBars: List<TextView>
    /**
     * Tab index from the "jjump" extra. The default, 0, leaves the first tab as set in initViews.
     */
    private var jjump: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weiren_order_activity)
        jjump = context.intent.getIntExtra("jjump", 0)
        initViews()
    }

    private fun initViews() {
        findViewById<ViewPager>(R.id.weiren_order_vp).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment =
                    WeirenOrderFragment().apply { arguments = Bundle().apply { putInt("status", position + 1) } }

            // Must equal the number of tabs in statusBars, because both are addressed by the same
            // position.
            override fun getCount(): Int = 5
        }
        //滑动事件
        findViewById<ViewPager>(R.id.weiren_order_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {

                changeListStatus(position)
            }

        })
        statusBars = listOf(
                findViewById(R.id.weiren_order_all_tv),
                findViewById(R.id.weiren_order_quoted_tv),
                findViewById(R.id.weiren_order_serving_tv),
                findViewById(R.id.weiren_order_finish_tv),
                findViewById(R.id.weiren_order_canceled_tv))
        //点击状态栏对应页项改变
        for (i in statusBars.indices) {
            statusBars[i].onClick {
                // Tapping the current tab is ignored. Otherwise changeListStatus moves the pager,
                // and its onPageSelected then styles the tabs a second time.
                if (findViewById<ViewPager>(R.id.weiren_order_vp).currentItem != i)
                    changeListStatus(i, true)
            }
        }
        // The initial state sets only boldness on the first tab; the colors stay as the layout
        // gives them.
        statusBars[0].paint.isFakeBoldText = true
        if (jjump != 0)
            changeListStatus(jjump, false)
    }

    fun changeListStatus(position: Int, changeVp: Boolean = false) {
        //改变对应页
        if (changeVp)
            findViewById<ViewPager>(R.id.weiren_order_vp).currentItem = position
        //改变标题
        for (i in statusBars.indices) {
            val view = statusBars[i]
            // Only the tab at position turns orange and bold. For example, position 2 styles the
            // serving tab and grays the other four. A position outside 0..4 grays all five.
            if (position == i) {
                view.setTextColor(resources.getColor(R.color.orange))
                view.paint.isFakeBoldText = true
            } else {
                view.setTextColor(resources.getColor(R.color.gray_text))
                view.paint.isFakeBoldText = false
            }
        }
    }
}
