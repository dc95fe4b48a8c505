/*
 * Drives the real-name certification form from the user centre. form logs in a customer, opens
 * RealCertActivity and types the name and an ID number. The ID photo is mPhoto, queued on
 * driver.picks before the photo view is clicked. The first test submits and checks realCerted and
 * the photo URL in the store. The second shows that a missing photo and then a rejected ID number
 * each stop the submission.
 */
package com.tellador.shaomanproxy.userCenter.realCert

import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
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
import java.io.File

/** Real-name certification with name, ID number and a photo of the ID card. */
@RunWith(RobolectricTestRunner::class)
class RealCertActivityTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own temp file, 64 bytes counting
     * 0 to 63.
     */
    private val mPhoto = File.createTempFile("idcard", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    private fun form(tel: String, idCard: String): Driver {
        TestServer.loginAs(tel, 1)
        return Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_user_ll").click("user_center_real_cert_view")
            .type("real_cert_real_name_et", "林小").type("real_cert_id_card_et", idCard)
            .also { assertTrue(it.top() is RealCertActivity) }
    }

    @Test
    fun aUserIsCertifiedWithTheirIdPhoto() {
        val driver = form("13600000661", "11010519491231002X")
        driver.picks.add(listOf(mPhoto))
        // The photo view takes the queued file, and settling until the success text covers the
        // upload time.
        driver.click("real_cert_id_card_photo_iv").click("real_cert_submit_tv")
            .settleUntil { driver.find("实名认证信息提交成功") != null }
        assertNotNull(driver.find("实名认证信息提交成功"))
        driver.click("我知道了")
        assertTrue(driver.top() is UserCenterActivity)
        assertNotNull(driver.find("已认证"))
        TestServer.store.userByTel("13600000661").let {
            assertTrue(it.realCerted)
            assertTrue(it.idCardPhoto.matches(Regex("http://.*/idcardphoto/.*\\.jpg")))
        }
    }

    @Test
    fun aWrongIdNumberOrAMissingPhotoSendsNothing() {
        val driver = form("13600000662", "11010519491231002X")
        // Submitting before any photo is picked shows a toast and sends nothing.
        driver.click("real_cert_submit_tv")
        assertEquals("尚未上传身份证照片", ShadowToast.getTextOfLatestToast())
        driver.picks.add(listOf(mPhoto))
        // The photo is now present, but an ID number differing from the accepted one only in its
        // last character keeps the screen open and the flag false.
        driver.click("real_cert_id_card_photo_iv").type("real_cert_id_card_et", "110105194912310021")
            .click("real_cert_submit_tv")
        assertTrue(driver.top() is RealCertActivity)
        assertFalse(TestServer.store.userByTel("13600000662").realCerted)
    }
}
