/*
 * Drives the payment screen of an online-payment order from app launch against the test server's
 * store. openPayment seeds a customer, an agent, an order and an accepted quote of 260, logs in as
 * the customer and walks from the splash screen through the drawer and order list to PayActivity.
 * Both tests then press the pay button. The first leaves PayTask unshadowed and checks that the
 * order stays unpaid. The second swaps in PaidPayTask, which posts a success notice to the order's
 * notify URL before answering, so the store already holds the paid state when the screen handles
 * the success answer. Each test uses its own customer number, so their orders do not mix.
 */
package com.tellador.shaomanproxy.pay

import com.alipay.sdk.app.PayTask
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubhost.Driver
import stubserver.Store
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder

/** Paying an online order that waits for payment; Alipay's stand-in answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class PayActivityTest {

    /**
     * Seeded directly before each flow and read back afterwards to check what the screens' actions
     * changed.
     */
    private val mStore = TestServer.store

    /**
     * Finishes the activities left open, so the next test's launch starts with an empty stack.
     */
    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    /**
     * Returns the user with this number if the store has one, else adds one with a fixed password
     * and the given role, so the agent both tests share is created only once.
     */
    private fun user(tel: String, role: Int) = mStore.userByTel(tel) ?: mStore.addUser(tel, "12345678", role)

    /** An online order of the customer with a confirmed quote of 260, opened from the order list. */
    private fun openPayment(customerTel: String, category: String, chooseGroup: List<Int>): Pair<Driver, Long> {
        val customer = user(customerTel, 1)
        // The categories are replaced on every call, so the agent's list is the same whatever an
        // earlier test left.
        val agent = user("13900000492", 2).apply { agentCategory = mutableListOf(104, 105) }
        // PAY_ONLINE marks the order as paid in-app, and the test expects its order-list row to
        // open PayActivity.
        val order = mStore.submitOrder(customer, category, "101010100", 2, chooseGroup, "", listOf(), listOf(), Store.PAY_ONLINE, 0)
        // The agent quotes 260 on the order's whole choose group, and the customer accepts that
        // quote by its id; the amount asserted at 48 comes from this quote.
        mStore.offer(customer, mStore.quote(agent, order.id, listOf(Store.QuoteInfo(order.chooseGroup, "260"))).id, order.chooseGroup)
        // Logging in before launch makes the splash screen continue past the login screen that a
        // new user gets in SplashActivityTest.
        TestServer.loginAs(customerTel, 1)
        // Opens the drawer, then its order entry, then the order row found by its category text.
        val driver = Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_my_order_niv").click(category)
        assertTrue(driver.top() is PayActivity)
        // The quote of 260 is shown with two decimals.
        assertNotNull(driver.find("260.00"))
        return driver to order.id
    }

    @Test
    fun alipayAnswersUnpaidAndTheOrderStillWaits() {
        val (driver, orderId) = openPayment("13900000401", "专利申请", listOf(10411, 10421))
        // Unshadowed, payV2 gives no success answer: the screen shows the failure dialog with the
        // cancellation text, and the stored order stays in NON_PAYMENT with paid false.
        driver.click("pay_btn")
        assertNotNull(driver.find("支付失败"))
        assertNotNull(driver.find("用户取消了支付 如有疑问请与平台客服联系"))
        assertEquals(Store.NON_PAYMENT, mStore.order(orderId).status)
        assertFalse(mStore.order(orderId).paid)
    }

    /**
     * The shadow applies to this test only; the other test sees the real PayTask.
     */
    @Test
    @Config(shadows = [PaidPayTask::class])
    fun aPaidAnswerIsCheckedWithTheServer() {
        val (driver, orderId) = openPayment("13900000402", "户口办理", listOf(10511, 10521))
        driver.click("pay_btn")
        assertNotNull(driver.find("支付成功"))
        // Dismissing the success dialog leaves PayActivity, and the order is already SERVING
        // because the notify post in payV2 reached the server before the SDK answer was returned.
        driver.click("我知道了")
        assertFalse(driver.top() is PayActivity)
        assertEquals(Store.SERVING, mStore.order(orderId).status)
    }

    /** Alipay as if the user paid: its server tells the notify URL of the order string, then the SDK answers 9000. */
    @Implements(PayTask::class)
    class PaidPayTask {
        @Implementation
        fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> {
            // Splits the order string on & and URL-decodes each value; substringAfter takes the
            // first =, so a value that itself contains = stays whole. For example
            // biz_content=%7B%22out_trade_no%22%3A%22A1%22%7D becomes {"out_trade_no":"A1"}.
            val params = orderInfo.split("&").associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            // Reads out_trade_no from the decoded JSON by regex. The !! fails the test at once if
            // the app's order string lacks it, and getValue throws if biz_content or notify_url is
            // missing.
            val tradeNo = Regex("\"out_trade_no\":\"([^\"]+)\"").find(params.getValue("biz_content"))!!.groupValues[1]
            (URL(params.getValue("notify_url")).openConnection() as HttpURLConnection).run {
                requestMethod = "POST"
                doOutput = true
                outputStream.use { it.write("out_trade_no=$tradeNo&trade_status=TRADE_SUCCESS".toByteArray()) }
                inputStream.use { it.readBytes() }
            }
            return mapOf("resultStatus" to "9000", "memo" to "", "result" to "")
        }
    }
}
