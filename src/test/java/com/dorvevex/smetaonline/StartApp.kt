package com.dorvevex.smetaonline

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: starts the backend stand-in, launches the app from its launcher
 * activity in Robolectric and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        println("Stand-in server: ${StandIn.server.url}")
        // Follows the launcher's chain of activities to the screen it settles on.
        val activity = Screens.launch()
        println("Showing ${activity.javaClass.name} in ${activity.application.javaClass.name}")
        // Prints each visible text, or the hint where a field is empty.
        Screens.texts(activity).forEach { println("  $it") }
    }
}
