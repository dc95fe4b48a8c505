package com.tellador.shaomanproxy.notice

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
        assertFalse(TestServer.store.bNotices(user, 1, 0, 20).first().readBy(user))
        driver.click("会员开通成功")
        assertTrue(driver.top() is NoticeContentActivity)
        assertEquals("会员开通成功", (driver.find("notice_content_title_tv") as TextView).text.toString())
        driver.settleUntil { TestServer.store.bNotices(user, 1, 0, 20).first().readBy(user) }
        assertTrue(TestServer.store.bNotices(user, 1, 0, 20).first().readBy(user))
        driver.top().onBackPressed()
        driver.settle()
        driver.top().onBackPressed()
        driver.settle()
        OlderStart.drawer(driver, "nav_main_xitonggonggao_ll")
        assertNotNull(driver.find("平台担保交易说明"))
    }
}
