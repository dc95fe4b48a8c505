package com.tellador.shaomanproxy.zhaoren.quote

import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.tellador.base.data.LoadingViewHelper
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.entity.multi.ServiceQuote
import com.tellador.shaomanproxy.interactor.order.CustomerOrderInteractor
import com.tellador.shaomanproxy.util.SMPUtils
import com.tellador.shaomanproxy.zhaoren.interactor.quote.ZhaorenQuoteInteractor
import com.tellador.shaomanproxy.zhaoren.quoteDetail.ZhaorenQuoteDetailActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 报价列表: the agents who quoted on one order (extra "order", or "orderId" from a push); a row
 * opens that quote.
 */
class ZhaorenQuoteActivity : BaseActivity(), IZhaorenQuoteView {
    private lateinit var presenter: IZhaorenQuotePresenter
    private lateinit var order: MultiOrder
    private val quotes = ArrayList<ServiceQuote>()
    private val loading = LoadingViewHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zhaoren_quote_activity)
        presenter = ZhaorenQuotePresenter(this, ZhaorenQuoteInteractor(), CustomerOrderInteractor())
        // The presenter lists the quotes of the id it is given, so an order passed in gives its own id.
        val order = intent.getSerializableExtra("order") as MultiOrder?
        presenter.onCreate(order, order?.order?.orderId ?: intent.getStringExtra("orderId") ?: "")
    }

    override fun initView(order: MultiOrder) {
        this.order = order
        findViewById<TextView>(R.id.zhaoren_quote_title_tv).text = order.order.orderCategory
        findViewById<ListView>(R.id.zhaoren_quote_lv).setOnItemClickListener { _, _, position, _ ->
            startActivity<ZhaorenQuoteDetailActivity>("order" to this.order, "quote" to quotes[position])
        }
    }

    override fun setServiceList(list: List<ServiceQuote>, page: Int) {
        if (page == 0) quotes.clear()
        quotes.addAll(list)
        findViewById<ListView>(R.id.zhaoren_quote_lv).adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, quotes.map { quote ->
                // The lowest price of the agent's priced combinations (0 is one left unpriced), so
                // rows can be compared at a glance.
                val prices = SMPUtils.getQuote(quote.serving.servingQuote).map { it.price }.filter { it != 0 }
                quote.user.userNickname + (if (prices.isEmpty()) "" else "  ${prices.minOrNull()}元起") +
                    (if (quote.serving.newQuote) "  新" else "")
            })
        findViewById<TextView>(R.id.zhaoren_quote_empty_tv).text = if (quotes.isEmpty()) "暂无报价" else ""
    }

    override fun getViewContext(): Context = this

    override fun setLoadError() {
        toast("加载失败")
    }

    override fun dismissLoading() {
        loading.dismiss()
    }

    override fun showLoading() {
        loading.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }
}
