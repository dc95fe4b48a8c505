/*
 * Tests the agent's order list opened from the drawer. quoted() posts an order through OlderStart
 * and has the agent quote 300 for group 10611. Each test then drives the list and checks the
 * store's order status, and finishAll in tearDown closes the screens between tests.
 */
package com.tellador.shaomanproxy.weiren.order

import android.widget.TextView
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.Store

/** The agent's own orders from the drawer: finish one in service, withdraw a quote. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class WeirenOrderActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    private fun quoted(agent: Store.User, customerTel: String): Store.Order {
        val order = OlderStart.order(customerTel)
        TestServer.store.quote(agent, order.id, listOf(Store.QuoteInfo(listOf(10611), "300")))
        return order
    }

    @Test
    fun anAgentAsksTheCustomerToConfirmTheFinish() {
        val agent = OlderStart.agent("13920000050", 106)
        val order = quoted(agent, "13920000150")
        // The customer accepts the agent's quote sheet for the same group, so the list shows the
        // order as 服务中 and the accepted 300元.
        TestServer.store.offer(TestServer.store.user(order.customerId), TestServer.store.bSheet(order.id, agent.id).id, listOf(10611))
        val driver = OlderStart.startAs("13920000050", 2)
        OlderStart.drawer(driver, "nav_main_service_order_ll")
        assertTrue(driver.top() is WeirenOrderActivity)
        assertEquals("服务中", (driver.find("weiren_order_item_status") as TextView).text.toString())
        assertEquals("300元", (driver.find("weiren_order_item_content_quote_tv") as TextView).text.toString())
        // Confirming the dialog only asks the customer to finish: the status becomes
        // AGENT_WAITING_FINISH and the button reads 等待完成.
        driver.click("weiren_order_item_finish_ll").click("dialog_tip_ok_tv")
        assertEquals(Store.AGENT_WAITING_FINISH, TestServer.store.order(order.id).status)
        assertEquals("等待完成", (driver.find("weiren_order_item_finish_tv") as TextView).text.toString())
    }

    @Test
    fun anAgentWithdrawsAQuoteNotYetChosen() {
        val agent = OlderStart.agent("13920000051", 106)
        val order = quoted(agent, "13920000151")
        val driver = OlderStart.startAs("13920000051", 2)
        OlderStart.drawer(driver, "nav_main_service_order_ll")
        // With no accepted offer, the order shows as 已报价 and can still be withdrawn.
        assertEquals("已报价", (driver.find("weiren_order_item_status") as TextView).text.toString())
        driver.click("weiren_order_item_cancel_ll")
        assertTrue(driver.top() is WeirenCancelActivity)
        // Withdrawing the only quote removes the agent's sheet and returns the order to UNQUOTE.
        driver.click("order_cancel_submit_ll")
        assertEquals("报价已撤回", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.top() is WeirenOrderActivity)
        assertNull(TestServer.store.bSheet(order.id, agent.id))
        assertEquals(Store.UNQUOTE, TestServer.store.order(order.id).status)
    }
}
