/*
 * Drives the customer's order screen against the in-process store, from seeding to payment. Each
 * test first writes an order and two agents' quotes straight into Store, then logs the customer
 * in. It then taps from SplashActivity through the drawer into that order and reads the price
 * sheet. Assertions check both what the screen shows and what the store's order holds afterwards.
 * Each test uses its own customer phone number, and tearDown closes the activities left open.
 */
package com.tellador.shaomanproxy.customerMainOrder

import android.widget.TextView
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.pay.PayActivity
import com.tellador.shaomanproxy.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubhost.Driver
import stubserver.Store

/** The customer compares the quotes two agents gave on an order and confirms one. */
@RunWith(RobolectricTestRunner::class)
class CustomerMainOrderActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        // Closes every activity the test left open, so the next test's Driver starts from its own
        // launch.
        AppManager.finishAllActivity()
    }

    /**
     * Looks the phone up before adding it, so a second call for the same phone returns the same
     * user. The role and password only apply when the user is first created.
     */
    private fun user(tel: String, role: Int) = mStore.userByTel(tel) ?: mStore.addUser(tel, "12345678", role)

    /** An order of the customer in 商标注册, quoted by two agents for the customer's combination. */
    private fun quotedOrder(customerTel: String, payType: Int): Store.Order {
        val customer = user(customerTel, 1)
        // Both quotes below are priced for this order's chooseGroup. payType is passed through so
        // each test can choose online or offline payment.
        val order = mStore.submitOrder(customer, "商标注册", "101010100", 2, listOf(10311, 10321), "", listOf(), listOf(), payType, 0)
        // The agent at index 0 quotes "400" and the one at index 1 quotes "350". The names are the
        // labels the tests tap to open each quote.
        listOf("13900000391" to "代理丙", "13900000392" to "代理丁").forEachIndexed { i, (tel, name) ->
            val agent = user(tel, 2).apply { nickname = name; agentCategory = mutableListOf(103) }
            mStore.quote(agent, order.id, listOf(Store.QuoteInfo(order.chooseGroup, if (i == 0) "400" else "350")))
        }
        // The customer is logged in only after the quotes, since the agents quote directly through
        // the store and need no session.
        TestServer.loginAs(customerTel, 1)
        return order
    }

    /**
     * Fails here if the taps did not reach CustomerMainOrderActivity, so a later failure is not a
     * navigation problem.
     */
    private fun openOrder(): Driver = Driver().launch(SplashActivity::class.java)
        .click("common_main_toolbar_nav_iv").click("common_main_navigation_my_order_niv").click("商标注册")
        .also { assertTrue(it.top() is CustomerMainOrderActivity) }

    /**
     * Reads the sheet's price text, which is either a "￥..." amount or the message shown for an
     * unpriced combination.
     */
    private fun Driver.price() = (find("customer_main_order_sheet_price_tv") as TextView).text.toString()

    @Test
    fun customerPicksAQuoteConfirmsItAndIsAskedToPay() {
        val order = quotedOrder("13900000301", Store.PAY_ONLINE)
        val driver = openOrder().click("代理丁")
        assertTrue(driver.price().startsWith("￥350"))
        // Confirm opens a dialog, 直接确认 accepts the quote, and 立即支付 moves on to PayActivity.
        driver.click("customer_main_order_sheet_confirm_tv").click("直接确认").click("立即支付")
        assertTrue(driver.top() is PayActivity)
        val o = mStore.order(order.id)
        // Confirming moves the stored order to NON_PAYMENT and records the chosen agent as
        // agentUserId.
        assertEquals(Store.NON_PAYMENT, o.status)
        assertEquals(mStore.userByTel("13900000392").id, o.agentUserId)
    }

    @Test
    fun confirmingIsRefusedForAnUnpricedCombinationOrAnOrderNoLongerOpen() {
        val order = quotedOrder("13900000302", Store.PAY_OFFLINE)
        val driver = openOrder().click("代理丙")
        assertTrue(driver.price().startsWith("￥400"))
        // No agent quoted 集体商标, so the price is replaced by the message and confirming is refused
        // with a toast.
        driver.click("集体商标")
        assertEquals("当前组合尚未报价", driver.price())
        driver.click("customer_main_order_sheet_confirm_tv")
        assertEquals("当前组合尚未报价，请选择已报价的组合", ShadowToast.getTextOfLatestToast())
        driver.click("普通商标")
        assertTrue(driver.price().startsWith("￥400"))
        // The order is cancelled in the store while the screen still shows it as open. The
        // confirmation is then refused by the store, the order stays CANCELED and the screen does
        // not move.
        mStore.cancel(mStore.userByTel("13900000302"), order.id)
        driver.click("customer_main_order_sheet_confirm_tv").click("直接确认")
        assertEquals("订单当前状态不可选择报价", ShadowToast.getTextOfLatestToast())
        assertEquals(Store.CANCELED, mStore.order(order.id).status)
        assertTrue(driver.top() is CustomerMainOrderActivity)
    }

    @Test
    fun aPickChangedOnOneQuoteDoesNotCarryOverToTheNextQuote() {
        quotedOrder("13900000303", Store.PAY_OFFLINE)
        // The combination is changed on the first quote and the sheet is closed. The second quote
        // must then price 普通商标 at 350. The assertion message carries the actual price text if it
        // fails.
        val driver = openOrder().click("代理丙").click("集体商标").click("customer_main_order_sheet_close_iv")
        driver.click("代理丁").click("集体商标").click("普通商标")
        assertTrue(driver.price(), driver.price().startsWith("￥350"))
    }
}
