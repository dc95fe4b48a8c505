/*
 * Robolectric tests of the profile edit screen, opened from the user page in the older drawer.
 * Fields are typed by view name and submitted, and the stub store's user and its bProfile are read
 * to see each value saved. The avatar test writes a small JPEG into the app cache, queues it in
 * driver.picks for the picker, and waits for the store to hold an avatar URL whose content can be
 * downloaded.
 */
package com.tellador.shaomanproxy.nav.me.meEdit

import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** Editing the profile, and a new avatar uploaded to the object store. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class MeEditActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    @Test
    fun aUserEditsTheirProfile() {
        val driver = OlderStart.startAs("13920000061", 1)
        OlderStart.drawer(driver, "nav_main_user_ll").click("me_main_edit_tv")
        assertTrue(driver.top() is MeEditActivity)
        // Nickname and sign are saved on the user, and business and job on the bProfile record, so
        // both records are checked after the single submit.
        driver.type("me_edit_nickname_et", "小张").type("me_edit_business_et", "拉萨代办社")
            .type("me_edit_job_et", "经理").type("me_edit_sign_et", "认真办事")
        driver.click("me_edit_submit_tv")
        assertEquals("更新好了\u5471~", ShadowToast.getTextOfLatestToast())
        val user = TestServer.store.userByTel("13920000061")!!
        assertEquals("小张", user.nickname)
        assertEquals("认真办事", user.sign)
        assertEquals("拉萨代办社", TestServer.store.bProfile(user).business)
        assertEquals("经理", TestServer.store.bProfile(user).job)
    }

    @Test
    fun aTypedNicknameIsKeptAfterALookAtTheAvatar() {
        val driver = OlderStart.startAs("13920000066", 1)
        OlderStart.drawer(driver, "nav_main_user_ll").click("me_main_edit_tv")
        // Opening the avatar screen and backing out must not reset the edit screen, so the
        // nickname typed before it is the one submitted.
        driver.type("me_edit_nickname_et", "小李").click("me_edit_avatar_rl").click("me_avatar_back_iv")
        driver.click("me_edit_submit_tv")
        assertEquals("小李", TestServer.store.userByTel("13920000066")!!.nickname)
    }

    @Test
    fun aUserPicksANewAvatar() {
        // ImageIO writes a 4 by 4 RGB image as a JPEG, a real image file that stays small to
        // upload.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "avatar.jpg")
            .also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        val driver = OlderStart.startAs("13920000062", 1)
        OlderStart.drawer(driver, "nav_main_user_ll").click("me_main_avatar_iv")
        assertTrue(driver.top() is MeAvatarActivity)
        // The picker result is queued before the menu tap that opens the picker, so the photo
        // option receives this one file.
        driver.picks.add(listOf(photo))
        driver.click("me_avatar_menu_iv").click("dialog_avatar_photo_tv")
        val user = TestServer.store.userByTel("13920000062")!!
        // The upload does not finish within the tap, so the driver settles until the store's
        // avatar is non-empty before the toast is read; readBytes then fetches the file from that
        // URL.
        driver.settleUntil { user.avatar.isNotEmpty() }
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast())
        assertTrue(URL(user.avatar).readBytes().isNotEmpty())
    }
}
