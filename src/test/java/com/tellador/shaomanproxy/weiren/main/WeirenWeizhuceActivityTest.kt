package com.tellador.shaomanproxy.weiren.main

import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.cert.service.ServiceCertActivity
import com.tellador.shaomanproxy.hello.HelloActivity
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A customer becomes an agent: the customer page's offer, the service categories, back home. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class WeirenWeizhuceActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    @Test
    fun aCustomerBecomesAnAgentOfTheCategoriesPicked() {
        val driver = OlderStart.startAs("13920000021", 1)
        driver.click("zhaoren_fragment_chengweidaiban_rl")
        assertTrue(driver.top() is WeirenWeizhuceActivity)
        driver.click("weiren_weizhuce_cert_tv")
        assertTrue(driver.top() is ServiceCertActivity)
        driver.click("商标注册").click("category_select_submit_btn")
        assertEquals("发布成功哟~", ShadowToast.getTextOfLatestToast())
        // the page closes on the certification's result
        assertTrue(driver.top() is MainActivity)
        val user = TestServer.store.userByTel("13920000021")!!
        assertEquals(2, user.role)
        assertEquals(listOf(103), user.agentCategory)
        assertEquals(OlderStart.LHASA, user.cityCode)
        // leaving the main screen saves the side it showed (user/lastRole); the user stays an agent
        driver.back().launch(HelloActivity::class.java)
        assertNull(driver.find("weiren_fragment_weizhuce_ll"))
    }
}
