package com.dorvevex.smetaonline

import android.os.Looper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The backend stand-in on a free loopback port, one per test JVM; the app is pointed at it. */
object StandIn {
    val server: StandInServer by lazy {
        // Set only once, when the server first starts in this JVM, before the app reads the
        // address.
        StandInServer().start().also { System.setProperty("smeta.api.url", it.url) }
    }

    /** Runs [block] while [path] is answered by [answer] in place of its route, as a gateway or a cut connection would. */
    fun answering(path: String, answer: (HttpExchange) -> Unit, block: () -> Unit) {
        // Reaches the private field http by reflection.
        val http = StandInServer::class.java.getDeclaredField("http").apply { isAccessible = true }.get(server) as HttpServer
        // HttpServer routes a request to the longest matching context, so this context takes the
        // path over. The finally block hands the path back even if block throws.
        http.createContext("/api/$path", answer)
        try { block() } finally { http.removeContext("/api/$path") }
    }

    /** Runs the main looper until [done] holds, while the app's requests reach the server. */
    fun waitUntil(timeoutMillis: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            // Fails the test once timeoutMillis passes without done() holding.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // Gives the app's background requests time to reach the server between looper runs.
            Thread.sleep(10)
        }
    }
}
