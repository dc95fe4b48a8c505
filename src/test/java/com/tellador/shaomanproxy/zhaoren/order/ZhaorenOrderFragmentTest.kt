/*
 * Tests the customer's order list on the home page and in the drawer's 我的需求. Orders are put
 * straight into the store in the state each test needs. The customer then cancels one, or finishes
 * and rates one, and the store's status is checked after each step. tearDown closes all screens.
 */
package com.tellador.shaomanproxy.zhaoren.order

import android.widget.TextView
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.evaluate.EvaluateActivity
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.main.MainActivity
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.Store

/** The customer's own orders on the home page and in 我的需求: cancel one, finish one and rate the agent. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class ZhaorenOrderFragmentTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() = OlderStart.finishAll()

    /** A customer of the job family: the cancel screen counts the agents of the order's category. */
    @Test
    fun anUnquotedOrderIsCancelledOnTheCancelScreen() {
        val customer = OlderStart.user("13910000101", 3)
        // The role-4 user with jobCategory 203 is the one agent the cancel screen counts, so it
        // reads 1.
        OlderStart.user("13910000102", 4).jobCategory = mutableListOf(203)
        val order = mStore.submitOrderB(customer, "保洁", "全国", "{}", "店铺开业前保洁", Store.PAY_ONLINE, 0, "")
        val driver = OlderStart.startAs("13910000101", 3)
        assertEquals("待报价", (driver.find("zhaoren_order_item_status") as TextView).text.toString())

        driver.click("zhaoren_order_item_cancel_ll")
        assertTrue(driver.top() is ZhaorenCancelActivity)
        assertEquals("1", (driver.find("order_cancel_service_count_tv") as TextView).text.toString())
        driver.click("order_cancel_submit_ll")
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast())
        // Cancelling an unquoted order sets CANCELED and returns to the main screen.
        assertEquals(Store.CANCELED, mStore.order(order.id).status)
        assertTrue(driver.top() is MainActivity)

        // 我的需求 in the drawer lists every order, the cancelled one too.
        driver.click("toolbar-icon").click("nav_main_customer_order_ll")
        assertTrue(driver.top() is ZhaorenOrderActivity)
        assertEquals("已取消", (driver.find("zhaoren_order_item_status") as TextView).text.toString())
    }

    /** An order in service is finished; rating it without stars is refused, with stars it is rated. */
    @Test
    fun anOrderInServiceIsFinishedAndTheAgentRated() {
        val customer = OlderStart.user("13910000111", 1)
        val agent = OlderStart.user("13910000112", 2).apply { agentCategory = mutableListOf(107) }
        val order = mStore.submitOrderB(customer, "代缴社保", "全国", "{}", "", Store.PAY_OFFLINE, 0, "")
        // Quoting groups 10711 and 10721 at 300 and accepting both puts the order in 服务中 before
        // the customer's screen opens.
        mStore.offer(customer, mStore.quote(agent, order.id, listOf(Store.QuoteInfo(listOf(10711, 10721), "300"))).id,
            listOf(10711, 10721))
        val driver = OlderStart.startAs("13910000111", 1)
        assertEquals("服务中", (driver.find("zhaoren_order_item_status") as TextView).text.toString())
        assertEquals("300元", (driver.find("zhaoren_order_item_quote_tv") as TextView).text.toString())

        // The first dialog confirms the finish and sets FINISHED; the second dialog's ok opens the
        // rating screen.
        driver.click("zhaoren_order_item_finish_ll").click("dialog_tip_ok_tv")
        assertEquals(Store.FINISHED, mStore.order(order.id).status)
        driver.click("dialog_tip_ok_tv")
        assertTrue(driver.top() is EvaluateActivity)

        // Submitting with no stars is refused; the rating is then set on the bar directly instead
        // of by touch.
        driver.click("eva_submit_tv")
        assertEquals("请为服务打分", ShadowToast.getTextOfLatestToast())
        (driver.find("eva_rating") as MaterialRatingBar).rating = 5f
        // With stars, a tag and text, the order becomes COMMENTED and the screen closes back to
        // MainActivity.
        driver.click("专业高效").type("eva_content_et", "办得很快").click("eva_submit_tv")
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Store.COMMENTED, mStore.order(order.id).status)
        assertTrue(driver.top() is MainActivity)
    }
}
