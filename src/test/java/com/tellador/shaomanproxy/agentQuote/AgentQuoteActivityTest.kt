/*
 * Creates a customer's open order in the agent's only category, logs in as that agent and quotes
 * the order through AgentQuoteActivity. Confirming with no price must show a toast and leave the
 * order unquoted. A typed price must move the order to QUOTED, and reopening it from the agent's
 * order list must show the same price.
 */
package com.tellador.shaomanproxy.agentQuote

import android.widget.TextView
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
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

/** The agent quotes an open order from its main screen, then finds its quote again. */
@RunWith(RobolectricTestRunner::class)
class AgentQuoteActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    /**
     * Reuses the user with this phone if the store has one; otherwise creates it with a fixed
     * password and role.
     */
    private fun user(tel: String, role: Int) = mStore.userByTel(tel) ?: mStore.addUser(tel, "12345678", role)

    @Test
    fun agentQuotesAnOpenOrderAndSeesItsQuoteAgain() {
        val customer = user("13900000201", 1)
        user("13900000202", 2).apply { agentCategory = mutableListOf(102) }
        val order = mStore.submitOrder(customer, "代理记账", "101010100", 2, listOf(10211, 10221), "", listOf(), listOf(), 2, 0)
        TestServer.loginAs("13900000202", 2)
        val driver = Driver().launch(SplashActivity::class.java).click("立即报价")
        assertTrue(driver.top() is AgentQuoteActivity)
        // A quote with no price for the customer's combination is not sent.
        driver.click("agent_quote_confirm_tv")
        assertEquals("您尚未对客户选择的条件组合（高亮）进行报价，请先对其报价后再进行提交。", ShadowToast.getTextOfLatestToast())
        assertEquals(Store.UNQUOTE, mStore.order(order.id).status)
        // Types the price, confirms, submits in the dialog and acknowledges the result; each call
        // returns the driver for chaining.
        driver.type("agent_quote_price_et", "300").click("agent_quote_confirm_tv").click("立即提交").click("我知道了")
        assertEquals(Store.QUOTED, mStore.order(order.id).status)
        // Opens the drawer, then the order list, then the order by its category name to reach the
        // quote screen again.
        driver.click("common_main_toolbar_nav_iv").click("common_main_navigation_my_order_niv").click("代理记账")
        assertTrue(driver.top() is AgentQuoteActivity)
        assertEquals("300", (driver.find("agent_quote_price_et") as TextView).text.toString())
    }
}
