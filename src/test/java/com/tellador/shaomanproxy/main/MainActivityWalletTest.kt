/*
 * Checks that the older drawer's wallet entry opens WalletActivity and shows the balance held by
 * the stub store. The balance is set on the user before login, so the value on screen has to come
 * from the store.
 */
package com.tellador.shaomanproxy.main

import android.widget.TextView
import com.tellador.shaomanproxy.TestServer
import com.tellador.shaomanproxy.hello.HelloActivityTest
import com.tellador.shaomanproxy.hello.OlderStart
import com.tellador.shaomanproxy.wallet.WalletActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal

/** The older drawer's wallet entry opens the app's wallet with the user's balance. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HelloActivityTest.LhasaGeocoder::class])
class MainActivityWalletTest {

    @After
    fun tearDown() = OlderStart.finishAll()

    @Test
    fun theDrawerOpensTheWalletWithTheBalance() {
        // addUser returns the stored user, so the balance is set on the record the server reports;
        // 128.50 keeps its two decimals, and the expected text ends in 元.
        TestServer.store.addUser("13920000090", "12345678", 2).walletWealth = BigDecimal("128.50")
        val driver = OlderStart.startAs("13920000090", 2)
        OlderStart.drawer(driver, "nav_main_wallet_ll")
        assertTrue(driver.top() is WalletActivity)
        assertEquals("128.50元", (driver.find("wallet_wealth_tv") as TextView).text.toString())
    }
}
