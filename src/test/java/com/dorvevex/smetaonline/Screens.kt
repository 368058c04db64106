package com.dorvevex.smetaonline

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Runs the app as a user sees it: the activity that an intent names is created, its looper runs,
 * and the activity it starts next takes over.
 */
object Screens {
    /**
     * Launches the launcher activity of the manifest and follows the activities it starts. The app
     * is pointed at the backend stand-in first: its API address is fixed once per JVM.
     */
    fun launch(): Activity {
        // Touching the server starts it and sets the API address before the app reads it.
        StandIn.server
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        return follow(Robolectric.buildActivity(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher).setup().get())
    }

    /** Lets the looper run, then opens the activity that [activity] started, if any, and so on. */
    fun follow(activity: Activity): Activity {
        var current = activity
        while (true) {
            // Moves the main looper clock 2 seconds on, so tasks delayed by up to 2 seconds run
            // before the next start is read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            // The chain ends at the first activity that starts nothing. A chain that never ends
            // keeps this loop running.
            val next = shadowOf(current).nextStartedActivity ?: return current
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            current = Robolectric.buildActivity(type, next).setup().get()
        }
    }

    /** The texts on screen, one per visible text view (hints where a field is empty). */
    fun texts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    private fun collect(view: View, into: MutableList<String>) {
        // A hidden view also hides its whole subtree from the list.
        if (view.visibility != View.VISIBLE) return
        // An empty field falls back to its hint. A view with neither adds nothing.
        if (view is TextView) (view.text?.takeIf { it.isNotEmpty() } ?: view.hint)?.let { into.add(it.toString()) }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
