/*
 * Order list screen with five status tabs over a ViewPager. Each page is a ZhaorenOrderFragment
 * whose "status" argument is its position plus one. The presenter calls initView from onCreate.
 * initView sets the adapter and keeps the tab labels in step with both swipes and taps. It can
 * also highlight a starting label taken from the "jjump" extra. changeListStatus is the one place
 * that recolours the labels.
 */
package com.tellador.shaomanproxy.zhaoren.order

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.base.data.LoadingViewHelper
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class ZhaorenOrderActivity: BaseActivity(), IZhaorenOrderView {

    private var presenter: IZhaorenOrderPresenter? = null

    private lateinit var statusBars: List<TextView>
    private var loading: LoadingViewHelper? = null
    /**
     * Index of the label to highlight at startup; 0 leaves the default first tab.
     */
    private var jjump = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zhaoren_order_activity)
        jjump = context.intent.getIntExtra("jjump", 0)

        presenter = ZhaorenOrderPresenter(this)
        // Must come after setContentView, because initView looks up views from the inflated
        // layout.
        presenter!!.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.onDestroy()
    }

    override fun initView() {
        findViewById<ViewPager>(R.id.zhaoren_order_vp).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return ZhaorenOrderFragment().also {
                    val bundle = Bundle()
                    // Positions map to statuses 1 to 5; for example, the first "all" page gets
                    // status 1 and the last page gets status 5.
                    bundle.putInt("status", position + 1)
                    it.arguments = bundle
                }
            }

            override fun getCount(): Int {
                // Must equal the number of labels in statusBars, so that every page has a label.
                return 5
            }
        }

        findViewById<ViewPager>(R.id.zhaoren_order_vp).addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Handles swipes: the pager has already moved, so only the labels are restyled.
                changeListStatus(position)
            }

        })

        // List order matters, because label i stands for page i.
        statusBars = listOf(
            findViewById<TextView>(R.id.zhaoren_order_all_tv),
            findViewById<TextView>(R.id.zhaoren_order_quoted_tv),
            findViewById<TextView>(R.id.zhaoren_order_serving_tv),
            findViewById<TextView>(R.id.zhaoren_order_finish_tv),
            findViewById<TextView>(R.id.zhaoren_order_canceled_tv)
        )
        statusBars.indices.forEach {index ->
            statusBars[index].onClick {
                // A tap on the current page is ignored.
                if (findViewById<ViewPager>(R.id.zhaoren_order_vp).currentItem != index)
                    // Passing true moves the pager as well. The pager then fires onPageSelected,
                    // which calls this method again without moving the pager.
                    changeListStatus(index, true)
            }
        }
        statusBars[0].paint.isFakeBoldText = true
        if (jjump != 0) {
            // A value outside 0 to 4 matches no label, so every label is left grey.
            changeListStatus(jjump)
        }
    }

    /**
     * For example, position 2 turns the serving label orange and bold, and the other four grey and
     * regular.
     */
    fun changeListStatus(position: Int, changeVp: Boolean = false) {
        if (changeVp) {
            findViewById<ViewPager>(R.id.zhaoren_order_vp).currentItem = position
        }
        statusBars.indices.forEach {index ->
            statusBars[index].run {
                if (position == index) {
                    setTextColor(resources.getColor(R.color.orange))
                    paint.isFakeBoldText = true
                } else {
                    setTextColor(resources.getColor(R.color.gray_text))
                    paint.isFakeBoldText = false
                }
            }
        }
    }

    override val viewContext: Context
        get() = context

    override fun showLoading() {
        // Creates a new helper on each show; dismissLoading must follow a show, because it
        // dereferences this field with !!.
        loading = LoadingViewHelper()
        loading!!.show()
    }

    override fun dismissLoading() {
        loading!!.dismiss()
        loading = null
    }

    override fun showLoadingError() {
        toast("加载失败")
    }
}
