/*
 * Runs the wallet screens through the UI against TestServer's store. Each test first builds a
 * finished, online-paid order with finishedDeal, then logs in as the agent or the customer, opens
 * the wallet from the drawer with openWallet and checks both the screens and the store's balances.
 * The store comes from TestServer rather than from each test, so every test uses its own phone
 * numbers. tearDown closes all activities so the next launch starts from an empty stack. Amounts
 * follow from the price: the agent is credited all of it, and the customer's 5% back is split into
 * five equal months.
 */
package com.tellador.shaomanproxy.wallet

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.shaomanproxy.wallet.cash.WalletCashActivity
import com.tellador.shaomanproxy.wallet.cashBack.CashBackActivity
import com.tellador.shaomanproxy.wallet.cashBack.cashBackInfo.CashBackInfoActivity
import com.tellador.shaomanproxy.wallet.wealth.WalletWealthActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubhost.Driver
import stubserver.Store
import java.math.BigDecimal

/** The wallet from the main screen's drawer: overview, balance and bills, cash-out, cash-back. */
@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    /** A finished online-paid order: the stand-in credits the agent and gives the customer 5% back over 5 months. */
    private fun finishedDeal(customerTel: String, agentTel: String, price: String) {
        // Looks the user up first, so a repeated phone number reuses the account instead of adding
        // a second one; only a newly added agent gets its agentCategory set.
        val customer = mStore.userByTel(customerTel) ?: mStore.addUser(customerTel, "12345678", 1)
        val agent = mStore.userByTel(agentTel) ?: mStore.addUser(agentTel, "12345678", 2).also {
            it.agentCategory = listOf(102)
        }
        // The quote covers the order's own chooseGroup and the customer accepts that same group;
        // markPaid runs before finish, so the order is paid when it is finished.
        val order = mStore.submitOrder(customer, "代理记账", "101210101", 2, listOf(10212, 10223), "",
            emptyList(), emptyList(), Store.PAY_ONLINE, 0)
        val sheet = mStore.quote(agent, order.id, listOf(Store.QuoteInfo(order.chooseGroup, price)))
        mStore.offer(customer, sheet.id, order.chooseGroup)
        mStore.markPaid(order.id)
        mStore.finish(customer, order.id)
    }

    private fun openWallet(tel: String, role: Int): Driver {
        TestServer.loginAs(tel, role)
        // Splash leads to the main screen, the toolbar's nav icon opens the drawer and its wallet
        // entry opens WalletActivity, which is asserted before the driver is returned.
        return Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_wallet_niv")
            .also { assertTrue(it.top() is WalletActivity) }
    }

    @Test
    fun walletShowsBalanceAndCashBack() {
        finishedDeal("13600000701", "13600000702", "2000")
        assertEquals("2000.00元", (openWallet("13600000702", 2).find("wallet_wealth_tv") as TextView).text)
        val driver = openWallet("13600000701", 1)
        // The customer's balance is still 0.00元, while the cash back totals 100.00元, which is 5%
        // of 2000.
        assertNotNull(driver.find("0.00元"))
        assertNotNull(driver.find("100.00元"))
    }

    @Test
    fun cashOutChecksTheFormThenLeavesABill() {
        finishedDeal("13600000711", "13600000712", "300")
        val driver = openWallet("13600000712", 2).click("wallet_wealth_rl")
        assertTrue(driver.top() is WalletWealthActivity)
        assertNotNull(driver.find("300.00"))
        assertNotNull(driver.find("订单收入-代理记账"))
        driver.click("wallet_wealth_tip_ll")
        assertTrue(driver.top() is SimpleWebActivity)
        val page = driver.top().findViewById<ViewGroup>(R.id.simple_web_container_ll).getChildAt(0) as ViewGroup
        assertEquals("http://faq.example/webpage/changjianwenti.html", shadowOf(page.getChildAt(0) as WebView).lastLoadedUrl)
        driver.top().finish()

        driver.click("wallet_wealth_cash_tv")
        assertTrue(driver.top() is WalletCashActivity)
        // The toasts show the order of the checks: an empty amount first, then an amount over the
        // balance (500 against 300), then the missing account fields.
        driver.click("wallet_cash_confirm_tv")
        assertEquals("您尚未填写提现金额", ShadowToast.getTextOfLatestToast())
        driver.type("wallet_cash_money_et", "500").click("wallet_cash_confirm_tv")
        assertEquals("您当前最多可提现300.0元", ShadowToast.getTextOfLatestToast())
        driver.type("wallet_cash_money_et", "120").click("wallet_cash_confirm_tv")
        assertEquals("表单尚未填写完整", ShadowToast.getTextOfLatestToast())
        // After WeChat is picked and the account and name are filled, confirming asks once more;
        // after 确认提现 the store holds 300 − 120 = 180.00.
        driver.click("wallet_cash_wx_cb").type("wallet_cash_account_et", "wx-0712").type("wallet_cash_name_et", "王五")
            .click("wallet_cash_confirm_tv").click("确认提现")
        assertEquals(BigDecimal("180.00"), mStore.userByTel("13600000712").walletWealth)
        driver.click("我知道了")
        assertTrue(driver.top() is WalletWealthActivity)
        assertNotNull(driver.find("提现到微信"))
        assertNotNull(driver.find("-120.00元"))
        driver.top().finish()
        // settle runs pending work after the return to the wallet screen, which is then expected
        // to show 180.00元.
        driver.settle()
        assertNotNull(driver.find("180.00元"))
    }

    @Test
    fun cashBackMonthsMoveToTheBalanceOneByOne() {
        finishedDeal("13600000721", "13600000722", "2000")
        val driver = openWallet("13600000721", 1).click("wallet_cash_back_rl")
        assertTrue(driver.top() is CashBackActivity)
        driver.click("￥100.00")
        assertTrue(driver.top() is CashBackInfoActivity)
        // There is one entry per month: five months of 20.00 each make up the 100.00 back on 2000.
        assertEquals(5, driver.texts().count { it.endsWith("点击提现") })
        // The first match is the first month, which is due; cashing it moves 20.00 to the balance.
        driver.click("点击提现")
        assertNotNull(driver.find("提现成功"))
        driver.click("我知道了")
        assertNotNull(driver.find("已提现"))
        assertEquals(BigDecimal("20.00"), mStore.userByTel("13600000721").walletWealth)
        // The second month has not come yet; a cashed month only says so.
        driver.click("点击提现")
        assertEquals("该月返现尚未到账", ShadowToast.getTextOfLatestToast())
        driver.click("已提现")
        assertEquals("您的这笔返现已被提现到账户余额", ShadowToast.getTextOfLatestToast())
        // Two finishes return to WalletActivity, which then shows a balance of 20.00元 and cash
        // back left of 80.00元 (100 − 20).
        driver.top().finish()
        driver.top().finish()
        driver.settle()
        assertNotNull(driver.find("20.00元"))
        assertNotNull(driver.find("80.00元"))
    }
}
