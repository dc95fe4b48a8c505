package com.tellador.shaomanproxy

import stubserver.StubServer

/**
 * The server stand-in, started once for the test run on a free port; the app's base URL setting
 * points at it.
 */
object TestServer {

    var server: StubServer = StubServer.start(0, false).also {
        it.quiet(true)
        System.setProperty("tellador.api.url", it.baseUrlA())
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
