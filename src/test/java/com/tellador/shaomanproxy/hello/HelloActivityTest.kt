/*
 * Tests HelloActivity, the start of the older screens, which checks the app version, permissions
 * and location before moving to login or the main screen. setUp grants seven permissions and gives
 * the LocationManager shadow a last known GPS fix. Tests that need a city enable LhasaGeocoder
 * through @Config to answer reverse geocoding. tearDown restores the store's app version, which
 * one test raises, and closes activities under both AppManager classes.
 */
package com.tellador.shaomanproxy.hello

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.login.LoginActivity
import com.tellador.shaomanproxy.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import stubhost.Driver
import java.util.Locale

/** The older screens' start, HelloActivity: version, permissions, location, categories, user. */
@RunWith(RobolectricTestRunner::class)
class HelloActivityTest {

    private val mApp = RuntimeEnvironment.getApplication()
    private val mStore = TestServer.store

    /** The phone's geocoder places every fix in Lhasa. */
    @Implements(Geocoder::class)
    class LhasaGeocoder {
        /**
         * Replaces Geocoder.getFromLocation and ignores all three arguments. The result is always
         * one Address, whatever fix setUp gave.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.CHINA).apply { adminArea = "西藏"; locality = "拉萨" })
    }

    @Before
    fun setUp() {
        shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Latitude 29.65 and longitude 91.13. The location test expects these as "91.13,29.65",
        // with longitude first.
        shadowOf(mApp.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 29.65; longitude = 91.13 })
    }

    @After
    fun tearDown() {
        // Set back so later tests do not meet the update dialog.
        mStore.appVersion = "1.0.0"
        AppManager.finishAllActivity()
        // Both the base library's AppManager and the app's own are cleared, since either can hold
        // open activities.
        com.tellador.shaomanproxy.common.AppManager.finishAllActivity()
    }

    @Test
    fun newUserStartEndsOnTheLoginScreen() {
        // No user is logged in, so the start ends on LoginActivity.
        assertTrue(Driver().launch(HelloActivity::class.java).top() is LoginActivity)
    }

    @Test
    @Config(shadows = [LhasaGeocoder::class])
    fun loggedInStartLocatesTheCityAndOpensTheMainScreen() {
        val user = TestServer.loginAs("13900000101", 1)
        val driver = Driver().launch(HelloActivity::class.java)
        assertTrue(driver.top() is MainActivity)
        // Res.user keeps the logged-in store user's id as a string.
        assertEquals(user.id.toString(), Res.user.userId)
        assertEquals("拉萨", Res.locationMap["city"])
        assertEquals("91.13,29.65", Res.locationMap["location"])
    }

    @Test
    fun anOutdatedVersionShowsTheUpdateDialogAndGoesNoFurther() {
        // Raised above the "1.0.0" that tearDown restores, so the start stops at the update
        // dialog.
        mStore.appVersion = "2.0.0"
        val driver = Driver().launch(HelloActivity::class.java)
        assertTrue(driver.top() is HelloActivity)
        assertNotNull(driver.find("新版本发布啦！请在应用商店搜索下载更新"))
    }

    /** The refusal exits the app 500 ms after its toast, so the clock is not moved that far here. */
    @Test
    fun aRefusedPermissionToastsAndGoesNoFurther() {
        shadowOf(mApp).denyPermissions(Manifest.permission.CAMERA)
        TestServer.loginAs("13900000102", 1)
        Robolectric.buildActivity(HelloActivity::class.java).setup()
        val end = System.currentTimeMillis() + 15000
        // Polls for up to 15 s of real time. Each pass runs only the main-looper tasks due now and
        // does not advance the clock, so the app exit scheduled 500 ms after the toast never runs.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals("授权请求被拒绝", ShadowToast.getTextOfLatestToast())
        // No activity was started after the refusal.
        assertEquals(null, shadowOf(mApp).nextStartedActivity)
    }
}
