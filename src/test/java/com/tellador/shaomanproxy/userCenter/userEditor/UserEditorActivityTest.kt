/*
 * Edits the profile from the user centre and checks the result both there and in the store. editor
 * logs in a customer and navigates to UserEditorActivity. The first test types the nickname and
 * signature, picks sex, age group and city from their dialogs, and saves. The second shows that a
 * blank nickname is refused and leaves the stored one untouched.
 */
package com.tellador.shaomanproxy.userCenter.userEditor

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
import org.robolectric.shadows.ShadowToast
import stubhost.Driver

/** The profile editor, opened from the user centre. */
@RunWith(RobolectricTestRunner::class)
class UserEditorActivityTest {

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    private fun editor(tel: String): Driver {
        TestServer.loginAs(tel, 1)
        return Driver().launch(SplashActivity::class.java)
            .click("common_main_toolbar_nav_iv").click("common_main_navigation_user_ll").click("user_center_edit_iv")
            .also { assertTrue(it.top() is UserEditorActivity) }
    }

    @Test
    fun theEditedProfileIsSavedAndShownInTheUserCentre() {
        val driver = editor("13600000631")
        // Dialog options are picked by their visible text.
        driver.type("user_editor_nickname_et", "小林").type("user_editor_sign_et", "周末有空")
            .click("user_editor_sex_rl").click("女")
            .click("user_editor_age_rl").click("80后")
            .click("user_editor_city_rl").click("成都（四川）")
            .click("user_editor_submit_tv")
        assertTrue(driver.top() is UserCenterActivity)
        // The user centre shows the city as the bare name, while the editor's option carried the
        // province in brackets; the message argument names the text that find did not return.
        listOf("小林", "周末有空", "女", "80后", "成都").forEach { assertNotNull(it, driver.find(it)) }
        TestServer.store.userByTel("13600000631").let {
            // The city is stored by code: picking 成都（四川） stores 101270101.
            assertEquals(listOf("小林", "周末有空", "女", "80后", "101270101"), listOf(it.nickname, it.sign, it.sex, it.age, it.cityCode))
        }
    }

    @Test
    fun anEmptyNicknameIsRefused() {
        val driver = editor("13600000632")
        // Read before the attempt, since whatever nickname loginAs gave the user must survive the
        // refused save.
        val before = TestServer.store.userByTel("13600000632").nickname
        // A single space counts as empty, so the name is trimmed before the check; the toast shows
        // and the editor stays on top.
        driver.type("user_editor_nickname_et", " ").click("user_editor_submit_tv")
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.top() is UserEditorActivity)
        assertEquals(before, TestServer.store.userByTel("13600000632").nickname)
    }
}
