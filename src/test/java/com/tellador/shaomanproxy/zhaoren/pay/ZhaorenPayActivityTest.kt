/*
 * Tests paying an accepted online order. openPayment builds the order and an accepted quote of 260
 * in the store, opens the payment screen from the home page's 待支付 entry, and returns the driver
 * with the order id. Under the class-level config the payment answers unpaid. The second test adds
 * PayActivityTest.PaidPayTask, with which payment succeeds and the store moves the order to
 * SERVING.
 */
package com.tellador.shaomanproxy.zhaoren.pay

import android.widget.TextView
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.main.MainActivity
import com.tellador.shaomanproxy.pay.PayActivityTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubhost.Driver
import stubserver.Store

/** Paying an accepted online order from the home page; Alipay's stand-in answers unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class ZhaorenPayActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() = OlderStart.finishAll()

    /** An online order of the customer whose quote of 260 was accepted, opened from the home page. */
    private fun openPayment(customerTel: String): Pair<Driver, Long> {
        val customer = OlderStart.user(customerTel, 1)
        val agent = OlderStart.user("13910000309", 2).apply { agentCategory = mutableListOf(108) }
        val order = mStore.submitOrderB(customer, "工商变更", "全国", "{}", "", Store.PAY_ONLINE, 0, "")
        // The quote covers group 10812 only, and the customer accepts that same group.
        mStore.offer(customer, mStore.quote(agent, order.id, listOf(Store.QuoteInfo(listOf(10812), "260"))).id, listOf(10812))
        val driver = OlderStart.startAs(customerTel, 1).click("待支付")
        assertTrue(driver.top() is ZhaorenPayActivity)
        // The accepted price of 260 shows as 260.0.
        assertEquals("260.0", (driver.find("zhaoren_pay_top_money_tv") as TextView).text.toString())
        return driver to order.id
    }

    @Test
    fun alipayAnswersUnpaidAndTheOrderStillWaits() {
        val (driver, orderId) = openPayment("13910000301")
        driver.click("zhaoren_pay_btn")
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.top() is ZhaorenPayActivity)
        // A failed payment leaves the order NON_PAYMENT and unpaid, and the payment screen stays
        // open.
        assertEquals(Store.NON_PAYMENT, mStore.order(orderId).status)
        assertFalse(mStore.order(orderId).paid)
    }

    @Test
    @Config(shadows = [HelloActivityTest.LhasaGeocoder::class, PayActivityTest.PaidPayTask::class])
    fun aPaidAnswerIsCheckedWithTheServer() {
        val (driver, orderId) = openPayment("13910000302")
        driver.click("zhaoren_pay_btn")
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        // After a successful payment the screen closes back to MainActivity.
        assertTrue(driver.top() is MainActivity)
        assertEquals(Store.SERVING, mStore.order(orderId).status)
    }
}
