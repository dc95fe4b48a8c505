/*
 * Replaces the avatar and then the homepage background through UserCenterAvatarActivity, handing
 * the same temp file to the picker each time via driver.picks. The uploads finish later, so each
 * step settles until the store field is non-empty. Each step then checks that the stored URL has
 * its own folder and a jpg ending.
 */
package com.tellador.shaomanproxy.userCenter.avatar

import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.splash.SplashActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubhost.Driver
import java.io.File

/** A new avatar from the gallery and a homepage background from the camera, uploaded to the object store. */
@RunWith(RobolectricTestRunner::class)
class UserCenterAvatarActivityTest {

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    @Test
    fun theAvatarAndTheBackgroundAreReplaced() {
        TestServer.loginAs("13600000651", 1)
        // 64 bytes counting 0 to 63: not a real image, only content to upload.
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val driver = Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_user_ll").click("user_center_avatar_iv")
        assertTrue(driver.top() is UserCenterAvatarActivity)
        // One list is queued per pick; another list is queued at 542 for the camera choice, so
        // each menu choice takes exactly one.
        driver.picks.add(listOf(photo))
        driver.click("user_center_avatar_menu_iv").click("从相册选择")
            .settleUntil { TestServer.store.userByTel("13600000651").avatar.isNotEmpty() }
        assertTrue(TestServer.store.userByTel("13600000651").avatar.matches(Regex("http://.*/avatar/.*\\.jpg")))
        // Back returns to the user centre, where the background view opens the same avatar screen.
        driver.click("user_center_avatar_back_iv")
        assertTrue(driver.top() is UserCenterActivity)
        driver.picks.add(listOf(photo))
        driver.click("user_center_bg_avatar_view").click("user_center_avatar_menu_iv").click("相机拍照")
            .settleUntil { TestServer.store.userByTel("13600000651").bgAvatar.isNotEmpty() }
        assertTrue(TestServer.store.userByTel("13600000651").bgAvatar.matches(Regex("http://.*/bgAvatar/.*\\.jpg")))
    }
}
