/*
 * Drives the quote screens through Robolectric against the shared test store. Each test seeds a
 * customer, agents and their quote sheets directly in the store, then starts the app as that
 * customer and clicks through by view id or visible text. The assertions check both the screen
 * (top activity, view text, latest toast, open dialog) and what the store holds afterwards (read
 * flag, follows, order status). The geocoder shadow from the hello tests applies to every test,
 * and tearDown calls OlderStart.finishAll after each one.
 */
package com.tellador.shaomanproxy.zhaoren.quote

import android.widget.TextView
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.main.MainActivity
import com.tellador.shaomanproxy.zhaoren.quoteDetail.ZhaorenQuoteDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.Store

/** The customer compares the quotes on an order, follows an agent and accepts a quote. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class ZhaorenQuoteActivityTest {

    /**
     * The test seeds state through this store and reads it back here after UI actions, so the
     * app's requests must act on the same state.
     */
    private val mStore = TestServer.store

    @After
    fun tearDown() = OlderStart.finishAll()

    /**
     * Agents are made with second argument 2, where customers use 1. The list labels each agent as
     * 用户 plus the last four digits of the phone, so 13910000202 shows as 用户0202.
     */
    private fun agent(tel: String) = OlderStart.user(tel, 2).apply { agentCategory = mutableListOf(105) }

    @Test
    fun aCustomerComparesQuotesFollowsAnAgentAndAcceptsOne() {
        val customer = OlderStart.user("13910000201", 1)
        val order = mStore.submitOrderB(customer, "户口办理", "全国", "{}", "人才引进落户", Store.PAY_OFFLINE, 0, "")
        // This competing sheet has a single price, so its row reads 2000元起.
        mStore.quote(agent("13910000202"), order.id, listOf(Store.QuoteInfo(listOf(10511, 10521), "2000")))
        val chosen = agent("13910000203")
        // The chosen sheet carries two prices. Its row is expected to show 800, the lower one,
        // while its detail screen shows 1500.
        val sheet = mStore.quote(chosen, order.id, listOf(Store.QuoteInfo(listOf(10511, 10521), "1500"),
            Store.QuoteInfo(listOf(10512, 10521), "800")))

        val driver = OlderStart.startAs("13910000201", 1).click("zhaoren_order_item_status")
        assertTrue(driver.top() is ZhaorenQuoteActivity)
        assertNotNull(driver.find("用户0202  2000元起  新"))
        driver.click("用户0203  800元起  新")
        assertTrue(driver.top() is ZhaorenQuoteDetailActivity)
        // Opening a sheet's detail is expected to mark that sheet read in the store.
        assertTrue(mStore.quoteSheet(sheet.id).read)
        assertEquals("1500元", (driver.find("zhaoren_quote_detail_price_tv") as TextView).text.toString())

        // The customer does not follow this agent yet, so a single tap follows with no
        // confirmation.
        driver.click("zhaoren_quote_detail_ll")
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast())
        assertTrue(mStore.follows(customer, chosen))

        // In this confirm dialog it is the view with id dialog_tip_cancel_tv that accepts the
        // quote.
        driver.click("zhaoren_quote_detail_submit_btn").click("dialog_tip_cancel_tv")
        assertEquals("委派成功~", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.top() is MainActivity)
        val taken = mStore.order(order.id)
        assertEquals(Store.SERVING, taken.status)
        assertEquals(chosen.id, taken.agentUserId)
        // The accepted price is stored with two decimals, so the quoted "1500" becomes "1500.00".
        assertEquals("1500.00", taken.offerPrice)
    }

    @Test
    fun aFollowedAgentIsUnfollowedFromTheirQuote() {
        val customer = OlderStart.user("13910000211", 1)
        val followed = agent("13910000212")
        // The follow is seeded before the screen loads, so the detail opens already showing √已关注.
        mStore.follow(customer, followed.id)
        val order = mStore.submitOrderB(customer, "户口办理", "全国", "{}", "", Store.PAY_ONLINE, 0, "")
        mStore.quote(followed, order.id, listOf(Store.QuoteInfo(listOf(10513, 10523), "600")))

        val driver = OlderStart.startAs("13910000211", 1).click("zhaoren_order_item_status").click("用户0212  600元起  新")
        assertEquals("√已关注", (driver.find("zhaoren_quote_detail_tv") as TextView).text.toString())
        // Unfollowing, unlike following, asks for confirmation, and dialog_tip_ok_tv confirms it.
        driver.click("zhaoren_quote_detail_ll").click("dialog_tip_ok_tv")
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast())
        assertFalse(mStore.follows(customer, followed))
        // After unfollowing, the label reads 关注, and the driver finds it by that text.
        driver.click("关注")
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast())
        assertTrue(mStore.follows(customer, followed))
    }

    /**
     * Following an agent already followed elsewhere: the server's refusal is toasted and no
     * loading dialog stays up.
     */
    @Test
    fun aSecondFollowIsRefusedAndTheScreenStaysUsable() {
        val customer = OlderStart.user("13910000221", 1)
        val agent = agent("13910000222")
        val order = mStore.submitOrderB(customer, "户口办理", "全国", "{}", "", Store.PAY_ONLINE, 0, "")
        mStore.quote(agent, order.id, listOf(Store.QuoteInfo(listOf(10511, 10521), "500")))

        val driver = OlderStart.startAs("13910000221", 1).click("zhaoren_order_item_status").click("用户0222  500元起  新")
        // The follow is made only after the detail has loaded. The screen therefore still offers
        // 关注 while the store already holds the follow, and the tap meets the server's refusal.
        mStore.follow(customer, agent.id)
        driver.click("关注")
        assertEquals("您已关注对方", ShadowToast.getTextOfLatestToast())
        assertNull(driver.dialog())
    }
}
