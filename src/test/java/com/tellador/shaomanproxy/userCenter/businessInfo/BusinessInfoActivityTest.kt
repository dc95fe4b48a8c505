/*
 * Submits a certified agent's introduction and photos from the user centre and checks what the
 * store keeps. Both tests mark the logged-in user certified with one category before launch, queue
 * picker files on driver.picks, and settle until the success text shows, since the upload finishes
 * later. The first test uses two small files and checks the introduction and two photo URLs. The
 * second uses one 2000 by 1500 JPEG and checks it is stored as one photo URL.
 */
package com.tellador.shaomanproxy.userCenter.businessInfo

import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubhost.Driver
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A certified company's showcase, an introduction and photos uploaded to the object store. */
@RunWith(RobolectricTestRunner::class)
class BusinessInfoActivityTest {

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    @Test
    fun aCompanyShowsItsIntroductionAndPhotos() {
        // businessCerted is set directly in the store, which skips the certification flow covered
        // in BusinessCertActivityTest.
        TestServer.loginAs("13600000671", 2).apply {
            agentCategory = mutableListOf(101)
            businessCerted = true
        }
        // Two 64-byte files with different content (all 1s, all 2s), so each is uploaded as its
        // own photo.
        val photos = (1..2).map { n -> File.createTempFile("shop$n", ".jpg").apply { writeBytes(ByteArray(64) { n.toByte() }) } }
        val driver = Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_user_ll").click("user_center_business_info_view")
        assertTrue(driver.top() is BusinessInfoActivity)
        // Both files go in one pick, so a single gallery choice adds two photos.
        driver.picks.add(photos)
        driver.type("business_info_introduce_et", "十年老店，专注公司注册")
            .click("business_info_photo_add_iv").click("从相册选择").click("business_info_submit_tv")
            .settleUntil { driver.find("企业风采提交成功") != null }
        assertNotNull(driver.find("企业风采提交成功"))
        driver.click("我知道了")
        assertTrue(driver.top() is UserCenterActivity)
        TestServer.store.userByTel("13600000671").let {
            assertEquals("十年老店，专注公司注册", it.businessIntroduce)
            // Counts only jpg URLs in the businessPhoto folder; exactly 2 means each picked file
            // was stored once.
            assertEquals(2, it.businessPhoto.count { url -> url.matches(Regex("http://.*/businessPhoto/.*\\.jpg")) })
        }
    }

    @Test
    fun aLargePhotoIsSavedAfterThePickerCompressesIt() {
        TestServer.loginAs("13600000672", 2).apply {
            agentCategory = mutableListOf(101)
            businessCerted = true
        }
        // ImageIO writes a real 2000 by 1500 RGB JPEG, unlike the byte filler used in the other
        // test.
        val photo = File.createTempFile("big", ".jpg").also { ImageIO.write(BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        val driver = Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_user_ll").click("user_center_business_info_view")
        driver.picks.add(listOf(photo))
        driver.type("business_info_introduce_et", "专业代办工商注册").click("business_info_photo_add_iv").click("从相册选择")
            .click("business_info_submit_tv").settleUntil { driver.find("企业风采提交成功") != null }
        val saved = TestServer.store.userByTel("13600000672").businessPhoto
        // One picked file must give exactly one matching URL.
        assertEquals(1, saved.count { url -> url.matches(Regex("http://.*/businessPhoto/.*\\.jpg")) })
    }
}
