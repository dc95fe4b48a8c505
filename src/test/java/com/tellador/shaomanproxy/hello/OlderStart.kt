package com.tellador.shaomanproxy.hello

import android.Manifest
import android.location.Location
import android.location.LocationManager
import com.tellador.base.common.AppManager
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.main.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubhost.Driver
import stubserver.Store

/**
 * The older screens' start for a logged-in user, as in HelloActivityTest: permissions allowed, the
 * phone in Lhasa (with HelloActivityTest.LhasaGeocoder), HelloActivity opens MainActivity.
 */
object OlderStart {

    const val LHASA = "101140101"

    /** A user of this phone (made with this store role if new) located in Lhasa, on MainActivity. */
    fun startAs(tel: String, role: Int): Driver {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 29.65; longitude = 91.13 })
        TestServer.loginAs(tel, role)
        return Driver().launch(HelloActivity::class.java).also { assertTrue(it.top() is MainActivity) }
    }

    /** The store's user of this phone, made with this role if new. */
    fun user(tel: String, role: Int): Store.User = TestServer.store.userByTel(tel) ?: TestServer.store.addUser(tel, "12345678", role)

    /** An agent of the store (role 2) serving these categories in Lhasa. */
    fun agent(tel: String, vararg categories: Int): Store.User =
        user(tel, 2).apply {
            agentCategory = categories.toMutableList()
            cityCode = LHASA
        }

    /** A customer's open order for a residence permit (居住证, first issue) in Lhasa, paid offline. */
    fun order(customerTel: String, assignId: Long = 0): Store.Order {
        val customer = TestServer.store.addUser(customerTel, "12345678", 1)
        return TestServer.store.submitOrder(customer, "居住证", LHASA, Store.AREA_LOCAL, listOf(10611), "一周内办好",
            emptyList(), emptyList(), Store.PAY_OFFLINE, assignId)
    }

    /** Opens the main screen's drawer from the toolbar's icon and taps the item. */
    fun drawer(driver: Driver, item: String): Driver = driver.click("toolbar-icon").click(item)

    fun finishAll() {
        AppManager.finishAllActivity()
        com.tellador.shaomanproxy.common.AppManager.finishAllActivity()
    }
}
