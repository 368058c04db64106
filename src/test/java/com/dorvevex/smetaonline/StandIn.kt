package com.dorvevex.smetaonline

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The backend stand-in on a free loopback port, one per test JVM; the app is pointed at it. */
object StandIn {
    val server: StandInServer by lazy {
        StandInServer().start().also { System.setProperty("smeta.api.url", it.url) }
    }

    /** Runs the main looper until [done] holds, while the app's requests reach the server. */
    fun waitUntil(timeoutMillis: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
