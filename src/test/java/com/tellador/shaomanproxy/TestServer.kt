package com.tellador.shaomanproxy

import com.tellador.base.utils.SPUtil
import stubserver.Store
import stubserver.StubServer

/**
 * The server stand-in, started once for the test run on a free port; the app's base URL setting
 * points at it.
 */
object TestServer {

    var server: StubServer = StubServer.start(0, false).also { it.quiet(true) }
        get() = field.also { point(it) }

    val store: Store get() = server.store()

    /**
     * Points the app's settings at this server. Each Robolectric sandbox (a test with its own
     * shadows) has its own server while the settings are the JVM's, so this is done on every use.
     */
    private fun point(server: StubServer) {
        System.setProperty("tellador.api.url", server.baseUrlA())
        System.setProperty("tellador.smpApi.url", server.baseUrlB())
        // Uploads go to the stand-in's object store.
        System.setProperty("tellador.oss.endpoint", "http://localhost:" + server.port())
        System.setProperty("tellador.oss.accessKeyId", "test")
        System.setProperty("tellador.oss.accessKeySecret", "test")
    }

    /** Logs the app in as the user of this phone (made with password 12345678 and this role if new). */
    fun loginAs(tel: String, role: Int): Store.User {
        val user = store.userByTel(tel) ?: store.addUser(tel, "12345678", role)
        SPUtil.put("sp_token_key", store.issueToken(user))
        return user
    }

    /** Stops the server, runs [block] and starts it again on the same port. */
    fun down(block: () -> Unit) {
        val port = server.port()
        server.stop()
        try {
            block()
        } finally {
            server = StubServer.start(port, false).also { it.quiet(true) }
        }
    }
}
