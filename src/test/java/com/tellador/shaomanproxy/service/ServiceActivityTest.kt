package com.tellador.shaomanproxy.service

import android.Manifest
import android.location.Location
import android.location.LocationManager
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivity
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.main.MainActivity
import com.tellador.shaomanproxy.zhaoren.form.ZhaorenFormActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubhost.Driver
import stubserver.Store

/** B9: the customer browses the agents of their city, follows one and addresses an order to them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class ServiceActivityTest {

    private val mApp = RuntimeEnvironment.getApplication()
    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
        com.tellador.shaomanproxy.common.AppManager.finishAllActivity()
    }

    private fun user(tel: String, role: Int, nickname: String) = (mStore.userByTel(tel) ?: mStore.addUser(tel, "12345678", role))
        .apply { this.nickname = nickname; cityCode = if (tel.endsWith("3")) "101010100" else "101150101" }

    @Test
    fun aCustomerFollowsALocalAgentAndAssignsThemAnOrder() {
        val customer = user("13910000401", 1, "西宁客户")
        val agent = user("13910000402", 2, "西宁代办").apply { agentCategory = mutableListOf(106) }
        user("13910000403", 2, "北京代办").agentCategory = mutableListOf(106)
        shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(mApp.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 29.65; longitude = 91.13 })
        TestServer.loginAs("13910000401", 1)
        val driver = Driver().launch(HelloActivity::class.java).click("app_bar_main_daibanzhanshi_tv")
        assertTrue(driver.top() is ServiceActivity)
        assertNotNull(driver.settleUntil { driver.find("西宁代办") != null }.find("西宁代办"))
        assertNull(driver.find("北京代办"))

        driver.click("service_item_follow_ll")
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast())
        assertTrue(mStore.follows(customer, agent))
        driver.click("service_follow_iv")
        assertTrue(driver.top() is ServiceFollowActivity)
        assertNotNull(driver.find("西宁代办"))
        driver.click("service_item_follow_ll").click("dialog_follow_cancel_ok_tv")
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        assertTrue(!mStore.follows(customer, agent))

        val top = driver.top()
        top.finish()
        driver.settle()
        driver.click("西宁代办").click("指定下单").click("居住证")
        assertTrue(driver.top() is ZhaorenFormActivity)
        driver.click("zhaoren_form_submit_tv").click("在线支付（推荐）")
        assertEquals("恭喜您！下单成功", ShadowToast.getTextOfLatestToast())
        val order = mStore.ordersOf(customer).single()
        assertEquals(agent.id, order.assignId)
        assertEquals("拉萨", mStore.cityName(order.cityCode))
    }
}
