package com.tellador.shaomanproxy.main

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.hello.HelloActivity
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.nav.settingMain.SettingMainActivity
import com.tellador.shaomanproxy.weiren.main.WeirenFragment
import com.tellador.shaomanproxy.zhaoren.main.ZhaorenFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubhost.Driver

/** B4: the older main screen: its pages by role and its drawer (VIP, city, settings). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class MainActivityTest {

    private val mApp = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
        com.tellador.shaomanproxy.common.AppManager.finishAllActivity()
    }

    private fun startAs(tel: String, role: Int): Driver {
        shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(mApp.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 29.65; longitude = 91.13 })
        TestServer.loginAs(tel, role)
        return Driver().launch(HelloActivity::class.java).also { assertTrue(it.top() is MainActivity) }
    }

    private fun firstPage(driver: Driver): Any {
        val pages = driver.find("app_bar_main_vp") as ViewPager
        return pages.adapter!!.instantiateItem(pages, 0)
    }

    @Test
    fun aCustomerFindsTheirPageFirstJoinsVipAndOpensSettings() {
        val driver = startAs("13900000201", 1)
        assertTrue(firstPage(driver) is ZhaorenFragment)
        driver.click("toolbar-icon").click("nav_main_vip_level_ll")
        assertTrue(TestServer.store.userByTel("13900000201")!!.vip)
        driver.click("dialog_tip_ok_tv")
        assertTrue((driver.find("nav_main_vip_tv") as TextView).text.startsWith("会员到期时间"))
        driver.click("nav_main_setting_ll")
        assertTrue(driver.top() is SettingMainActivity)
    }

    @Test
    fun anAgentFindsTheirPageFirstAndSetsTheLocatedCity() {
        val driver = startAs("13900000202", 2)
        assertTrue(firstPage(driver) is WeirenFragment)
        driver.click("toolbar-icon").click("nav_main_city_ll")
        assertEquals("拉萨", (driver.find("nav_main_city_tv") as TextView).text.toString())
        assertEquals("101140101", TestServer.store.userByTel("13900000202")!!.cityCode)
    }
}
