/*
 * Drives the login flow from LoginActivity. A known phone goes to LoginCreditActivity to enter its
 * password, and a new phone goes to LoginPasswordActivity to register with an SMS code. That same
 * password screen also serves password reset and the change from settings. The store from
 * TestServer supplies users, the last code sent to a phone and a login check. The token saved
 * under sp_token_key in SPUtil is compared against the store. Each test uses its own phone
 * numbers.
 */
package com.tellador.shaomanproxy.login

import com.tellador.base.common.AppManager
import com.tellador.base.common.Res
import com.tellador.base.utils.SPUtil
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.commonMain.CommonMainActivity
import com.tellador.shaomanproxy.login.loginCredit.LoginCreditActivity
import com.tellador.shaomanproxy.login.loginPassword.LoginPasswordActivity
import com.tellador.shaomanproxy.rolePicker.RolePickerActivity
import com.tellador.shaomanproxy.setting.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubhost.Driver

/** Phone number, log in, register and passwords, through the login screens. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val mStore = TestServer.store

    @After
    fun tearDown() {
        AppManager.finishAllActivity()
    }

    /**
     * Builds a new Driver on each call, so one test can start the flow twice.
     */
    private fun enterPhone(tel: String): Driver =
        Driver().launch(LoginActivity::class.java).type("login_tel_et", tel).click("login_confirm_tv")

    @Test
    fun knownPhoneLogsInWithItsPassword() {
        mStore.addUser("13700000001", "pass1234", 1)
        val driver = enterPhone("13700000001")
        assertTrue(driver.top() is LoginCreditActivity)
        driver.type("login_credit_password_et", "pass1234").click("login_credit_confirm_tv")
        assertTrue(driver.top() is CommonMainActivity)
        assertEquals("13700000001", Res.userInfo.tel)
        // The token saved in SPUtil must resolve to the same store user who logged in.
        assertEquals(mStore.userByTel("13700000001").id, mStore.userByToken(SPUtil.get("sp_token_key")).id)
    }

    @Test
    fun wrongPasswordOrMalformedPhoneIsRefused() {
        mStore.addUser("13700000002", "pass1234", 1)
        enterPhone("13700000002").type("login_credit_password_et", "wrong123").click("login_credit_confirm_tv").also {
            assertTrue(it.top() is LoginCreditActivity)
            assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast())
        }
        // A seven-digit number is refused without leaving LoginActivity.
        enterPhone("1370000").also {
            assertTrue(it.top() is LoginActivity)
            assertEquals("手机号格式不合法", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun newPhoneRegistersWithTheSmsCode() {
        // This user exists only so its phone can be typed as the inviter below.
        mStore.addUser("13700000003", "pass1234", 1)
        val driver = enterPhone("13700000004")
        assertTrue(driver.top() is LoginPasswordActivity)
        // The code is sent first, then 000000 is refused. The real code from lastCode is then
        // typed on the same screen, with the password field already filled.
        driver.click("login_password_verify_send_tv")
            .type("login_password_verify_et", "000000").type("login_password_et", "abc12345")
            .click("login_password_confirm_tv")
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        driver.type("login_password_verify_et", mStore.lastCode("13700000004"))
            .type("login_password_inviter_et", "13700000003").click("login_password_confirm_tv")
        // The main screen opens with the role picker and the red packet on top of it.
        assertTrue(driver.top() is RolePickerActivity)
        // The main screen is still alive beneath the role picker.
        assertTrue(driver.activities.any { it is CommonMainActivity && !it.isFinishing })
        // Store.login takes the MD5 hex of the password, so this proves abc12345 was stored for
        // the new user.
        assertNotNull(mStore.login("13700000004", com.tellador.base.utils.AESUtil.md5Hex("abc12345")))
    }

    @Test
    fun forgottenAndChangedPasswordsTakeTheSmsCode() {
        mStore.addUser("13700000005", "pass1234", 1)
        // The forget link on the password screen leads to the same LoginPasswordActivity.
        val driver = enterPhone("13700000005").click("login_credit_forget_tv")
        assertTrue(driver.top() is LoginPasswordActivity)
        driver.click("login_password_verify_send_tv")
            .type("login_password_verify_et", mStore.lastCode("13700000005"))
            .type("login_password_et", "newpass1").click("login_password_confirm_tv")
        assertEquals("登录密码修改成功", ShadowToast.getTextOfLatestToast())
        // After the reset the flow is back on LoginCreditActivity, where the new password must
        // work.
        driver.type("login_credit_password_et", "newpass1").click("login_credit_confirm_tv")
        assertTrue(driver.top() is CommonMainActivity)

        // Change it again from the settings; the new token is kept.
        driver.activities += org.robolectric.Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Each change needs a fresh code, so lastCode is read again after the second send.
        driver.click("setting_edit_password_rl").click("login_password_verify_send_tv")
            .type("login_password_verify_et", mStore.lastCode("13700000005"))
            .type("login_password_et", "newpass2").click("login_password_confirm_tv")
        assertTrue(driver.top() is SettingActivity)
        assertNotNull(mStore.userByToken(SPUtil.get("sp_token_key")))
        // Logging in with newpass2 proves the change from settings replaced the password.
        assertNotNull(mStore.login("13700000005", com.tellador.base.utils.AESUtil.md5Hex("newpass2")))
    }
}
