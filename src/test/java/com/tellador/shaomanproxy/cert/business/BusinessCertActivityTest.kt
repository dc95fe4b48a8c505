/*
 * Starts the app as a role-1 user through OlderStart, opens business certification from the
 * drawer's user page and submits the form with the terms checkbox ticked. The store must then mark
 * the user certified under the typed name, and closing the tip dialog must leave the screen.
 */
package com.tellador.shaomanproxy.cert.business

import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Business certification from the user's page, after agreeing to the terms. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class BusinessCertActivityTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    @Test
    fun aUserCertifiesTheirBusiness() {
        val driver = OlderStart.startAs("13920000065", 1)
        OlderStart.drawer(driver, "nav_main_user_ll").click("me_main_business_certed_rl")
        assertTrue(driver.top() is BusinessCertActivity)
        driver.type("business_cert_name_et", "拉萨代办社").type("business_cert_number_et", "91540100MA6T1234XY")
            .type("business_cert_person_name_et", "扎西").type("business_cert_id_card_et", "540102199001011233")
        // The checkbox is ticked before the button is pressed; the store is read right after, with
        // no extra settling.
        driver.click("business_cert_cb").click("business_cert_btn")
        val user = TestServer.store.userByTel("13920000065")!!
        assertTrue(user.businessCerted)
        assertEquals("拉萨代办社", user.businessName)
        driver.click("dialog_tip_ok_tv")
        assertTrue(driver.top() !is BusinessCertActivity)
    }
}
