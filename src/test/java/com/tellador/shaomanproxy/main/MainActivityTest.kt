/*
 * Robolectric tests of the older main screen. A user of role 1 or 2 is logged in through
 * OlderStart, and the first page of the main ViewPager shows which fragment that role gets before
 * the drawer is driven. Geocoding goes through HelloActivityTest.LhasaGeocoder, so the located
 * city is fixed, and the store is read back to see what each drawer tap changed on the server.
 */
package com.tellador.shaomanproxy.main

import android.support.v4.view.ViewPager
import android.widget.TextView
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.nav.settingMain.SettingMainActivity
import com.tellador.shaomanproxy.weiren.main.WeirenFragment
import com.tellador.shaomanproxy.zhaoren.main.ZhaorenFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubhost.Driver

/** The older main screen: its pages by role and its drawer (VIP, city, settings). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class MainActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    /**
     * Asks the pager's adapter for the item at position 0 rather than reading a child view, so the
     * fragment's type can be checked directly; the !! throws if no adapter is set.
     */
    private fun firstPage(driver: Driver): Any {
        val pages = driver.find("app_bar_main_vp") as ViewPager
        return pages.adapter!!.instantiateItem(pages, 0)
    }

    @Test
    fun aCustomerFindsTheirPageFirstJoinsVipAndOpensSettings() {
        val driver = OlderStart.startAs("13900000201", 1)
        assertTrue(firstPage(driver) is ZhaorenFragment)
        driver.click("toolbar-icon").click("nav_main_vip_level_ll")
        // The VIP tap alone changes the store; the tip dialog is then closed so the drawer's text
        // can be read with its expiry date.
        assertTrue(TestServer.store.userByTel("13900000201")!!.vip)
        driver.click("dialog_tip_ok_tv")
        assertTrue((driver.find("nav_main_vip_tv") as TextView).text.startsWith("会员到期时间"))
        driver.click("nav_main_setting_ll")
        assertTrue(driver.top() is SettingMainActivity)
    }

    @Test
    fun anAgentFindsTheirPageFirstAndSetsTheLocatedCity() {
        val driver = OlderStart.startAs("13900000202", 2)
        assertTrue(firstPage(driver) is WeirenFragment)
        driver.click("toolbar-icon").click("nav_main_city_ll")
        // The city comes from the shadow geocoder, and the store keeps its code, so both the
        // drawer's text and the server record are checked.
        assertEquals("拉萨", (driver.find("nav_main_city_tv") as TextView).text.toString())
        assertEquals("101140101", TestServer.store.userByTel("13900000202")!!.cityCode)
    }
}
