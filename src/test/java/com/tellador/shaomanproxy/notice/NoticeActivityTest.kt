/*
 * Robolectric tests of the older notice screen, opened from the main screen's top-right icon. The
 * first test reads the free VIP notice, waits until the store marks it read, then opens the
 * announcements from the drawer. The second fills more than one page of notices and checks that a
 * load-more that failed is asked for again. In both tests the store's bNotices is the reference
 * the screen is compared with.
 */
package com.tellador.shaomanproxy.notice

import android.widget.ListView
import android.widget.TextView
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.Store

/** The user's notices (read by opening one) and the announcements, by type. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class NoticeActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    @Test
    fun aUserReadsANoticeAndSeesTheAnnouncements() {
        val user = TestServer.store.addUser("13920000070", "12345678", 1)
        TestServer.store.claimFreeVip(user)
        val driver = OlderStart.startAs("13920000070", 1)
        driver.click("app_bar_main_top_right_iv")
        assertTrue(driver.top() is NoticeActivity)
        // The first notice starts unread, so the later check shows that opening it is what marked
        // it read.
        assertFalse(TestServer.store.bNotices(user, 1, 0, 20).first().readBy(user))
        driver.click("会员开通成功")
        assertTrue(driver.top() is NoticeContentActivity)
        assertEquals("会员开通成功", (driver.find("notice_content_title_tv") as TextView).text.toString())
        // The notice is not marked read at the moment the content screen opens, so the test
        // settles until the store shows it rather than checking at once.
        driver.settleUntil { TestServer.store.bNotices(user, 1, 0, 20).first().readBy(user) }
        assertTrue(TestServer.store.bNotices(user, 1, 0, 20).first().readBy(user))
        // Two backs return from the content screen and then the notice list to the main screen,
        // where the drawer can open again.
        driver.top().onBackPressed()
        driver.settle()
        driver.top().onBackPressed()
        driver.settle()
        OlderStart.drawer(driver, "nav_main_xitonggonggao_ll")
        assertNotNull(driver.find("平台担保交易说明"))
    }

    @Test
    fun aLoadMoreThatFailedIsAskedForAgain() {
        val customer = OlderStart.user("13920000071", 1)
        val agent = OlderStart.agent("13920000072", 106)
        // each quote tells the customer; the cancel makes room for the next order
        repeat(21) {
            val order = TestServer.store.submitOrder(customer, "居住证", OlderStart.LHASA, Store.AREA_LOCAL, listOf(10611),
                "", emptyList(), emptyList(), Store.PAY_OFFLINE, 0)
            TestServer.store.quote(agent, order.id, listOf(Store.QuoteInfo(order.chooseGroup, "120")))
            TestServer.store.cancel(customer, order.id)
        }
        val driver = OlderStart.startAs("13920000071", 1)
        driver.click("app_bar_main_top_right_iv")
        val list = driver.find("notice_lv") as ListView
        assertEquals(20, list.adapter.count)
        // With every request failing, the pull-up load fails; the finally turns failure off even
        // if the pull throws, so the server works again afterwards.
        TestServer.server.failAll(true)
        try {
            driver.pull("notice_refresh", true)
        } finally {
            TestServer.server.failAll(false)
        }
        // The second pull must ask again for the page that failed, so the list then holds every
        // notice the store has for the customer, neither 20 nor a page counted twice.
        driver.pull("notice_refresh", true)
        assertEquals(TestServer.store.bNotices(customer, 1, 0, 100).size, list.adapter.count)
    }
}
