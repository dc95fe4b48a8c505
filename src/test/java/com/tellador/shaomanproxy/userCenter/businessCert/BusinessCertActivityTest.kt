/*
 * Fills in the business certification form reached from the user centre and submits it. form logs
 * in an agent with one category, types the company name and code, the faren name and an ID number
 * supplied by each test, and asserts the form screen is on top. The first test checks the success
 * dialog, the certified label and the stored flag and name. The second shows that a rejected ID
 * number and then an unticked agreement each block the submission.
 */
package com.tellador.shaomanproxy.userCenter.businessCert

import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubhost.Driver

/** Business certification, opened from the user centre. */
@RunWith(RobolectricTestRunner::class)
class BusinessCertActivityTest {

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    private fun form(tel: String, farenIdCard: String): Driver {
        // Giving the agent a category keeps the main screen from stopping on the category prompt
        // seen in UserCenterActivityTest.
        TestServer.loginAs(tel, 2).agentCategory = mutableListOf(101)
        return Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_user_ll")
            .click("user_center_business_cert_view")
            .type("business_cert_name_et", "杭州小林咨询有限公司").type("business_cert_code_et", "91330102MA2B1234X5")
            .type("business_cert_faren_name_et", "林小").type("business_cert_faren_id_card_et", farenIdCard)
            .also { assertTrue(it.top() is BusinessCertActivity) }
    }

    @Test
    fun aCompanyIsCertified() {
        // This ID number is accepted; the other test's number differs only in its last character
        // and is rejected.
        val driver = form("13600000641", "11010519491231002X")
        // The agreement box is not clicked here and submission succeeds, so it starts ticked.
        driver.click("business_cert_submit_tv")
        assertNotNull(driver.find("企业认证已提交成功"))
        driver.click("我知道了")
        assertTrue(driver.top() is UserCenterActivity)
        assertNotNull(driver.find("已认证"))
        TestServer.store.userByTel("13600000641").let {
            assertTrue(it.businessCerted)
            assertEquals("杭州小林咨询有限公司", it.businessName)
        }
    }

    @Test
    fun aWrongIdNumberOrAnUntickedAgreementSendsNothingAndTheAgreementOpens() {
        val driver = form("13600000642", "110105194912310021")
        // With the rejected number the screen stays and nothing reaches the store.
        driver.click("business_cert_submit_tv")
        assertTrue(driver.top() is BusinessCertActivity)
        // A corrected number with the agreement now unticked is still refused, with a toast, and
        // businessCerted stays false.
        driver.type("business_cert_faren_id_card_et", "11010519491231002X").click("business_cert_role_cb")
            .click("business_cert_submit_tv")
        assertEquals("请先勾选同意服务协议", ShadowToast.getTextOfLatestToast())
        assertFalse(TestServer.store.userByTel("13600000642").businessCerted)
        // The agreement text opens the web page screen.
        driver.click("business_cert_role_tv")
        assertTrue(driver.top() is SimpleWebActivity)
    }
}
