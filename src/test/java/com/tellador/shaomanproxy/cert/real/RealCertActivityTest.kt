/*
 * Fills in the real-name form as a role-1 user, queues a small generated JPEG as the gallery's
 * answer and submits. One test waits for the store to record the certification and downloads the
 * uploaded photo from its stored URL. The other gives an ID number too short to pass and expects a
 * toast with no certification.
 */
package com.tellador.shaomanproxy.cert.real

import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubhost.Driver
import java.awt.image.BufferedImage
import java.io.File
import java.net.URI
import java.net.URL
import javax.imageio.ImageIO

/** Real-name certification from the user's page: name, ID number and a photo of the ID card. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class RealCertActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    /**
     * Steps shared by both tests. The photo is a 4×4 RGB image written to the cache directory and
     * queued in driver.picks before the photo view is clicked, so the picker returns it.
     */
    private fun fillIn(tel: String, idCard: String): Driver {
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "idcard.jpg")
            .also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        val driver = OlderStart.startAs(tel, 1)
        OlderStart.drawer(driver, "nav_main_user_ll").click("me_main_real_certed_rl")
        assertTrue(driver.top() is RealCertActivity)
        driver.type("real_cert_real_name_et", "扎西").type("real_cert_id_card_et", idCard)
        driver.picks.add(listOf(photo))
        driver.click("real_cert_id_card_photo_iv")
        driver.click("weiren_cert_submit_btn")
        return driver
    }

    @Test
    fun aUserCertifiesTheirRealName() {
        val driver = fillIn("13920000063", "540102199001011233")
        val user = TestServer.store.userByTel("13920000063")!!
        // settleUntil runs pending work until the store shows the certification; the name and
        // photo are checked only after that.
        driver.settleUntil { user.realCerted }
        assertEquals("扎西", user.realName)
        // the name in the key is sent percent-encoded, as a browser does
        assertTrue(URL(URI(user.idCardPhoto).toASCIIString()).readBytes().isNotEmpty())
        // The screen closes only after further settling, and the success toast is then the latest
        // one.
        driver.settleUntil { driver.top() !is RealCertActivity }
        assertEquals("恭喜您！认证成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anInvalidIdNumberIsRefusedBeforeAnyUpload() {
        // A ten-digit number is refused on the screen itself: the toast shows, the activity stays
        // open, and the store keeps the user uncertified.
        val driver = fillIn("13920000064", "5401021990")
        assertEquals("身份证格式不合法", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.top() is RealCertActivity)
        assertFalse(TestServer.store.userByTel("13920000064")!!.realCerted)
    }
}
