/*
 * Checks the user's own page from the older drawer: the nickname and the real-name certification
 * set in the store before login appear there, and the business certification shows as not done.
 * Tapping the VIP row claims the free VIP in the store; once the tip dialog is closed, the expiry
 * text shows.
 */
package com.tellador.shaomanproxy.nav.me.meMain

import android.widget.TextView
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The user's own page from the drawer: certifications shown, the free month of VIP. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class MeMainActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    @Test
    fun aUserSeesTheirPageAndTakesTheFreeVip() {
        // The user is set up before OlderStart logs in, so the page reads these values from the
        // store; only realCerted is set, which is why the business line shows 未认证.
        TestServer.store.addUser("13920000060", "12345678", 1).apply { realCerted = true; nickname = "阿旺" }
        val driver = OlderStart.startAs("13920000060", 1)
        OlderStart.drawer(driver, "nav_main_user_ll")
        assertTrue(driver.top() is MeMainActivity)
        assertEquals("阿旺", (driver.find("me_main_nickname_tv") as TextView).text.toString())
        assertEquals("已认证", (driver.find("me_main_certed_tv") as TextView).text.toString())
        assertEquals("未认证", (driver.find("me_main_business_certed_tv") as TextView).text.toString())
        driver.click("me_main_vip_level_rl")
        assertTrue(TestServer.store.userByTel("13920000060")!!.vip)
        driver.click("dialog_tip_ok_tv")
        assertTrue((driver.find("me_main_vip_tv") as TextView).text.startsWith("会员到期时间"))
    }
}
