/*
 * Launches the app from its manifest launcher, following each activity it starts, and checks that
 * a new user without a purchase ends on SignInActivity with the email and password fields shown,
 * running under SmetaApp.
 */
package com.dorvevex.smetaonline

import android.widget.EditText
import com.dorvevex.smetaonline.activities.signin.SignInActivity
import com.dorvevex.smetaonline.data.SmetaApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherLeadsUnpaidNewUserToSignIn() {
        val activity = Screens.launch()
        assertTrue(activity.application is SmetaApp)
        assertEquals(SignInActivity::class.java, activity.javaClass)
        // isShown is true only if the view and all of its ancestors are visible and attached to a
        // window.
        assertTrue(activity.findViewById<EditText>(R.id.emailEditText).isShown)
        assertTrue(activity.findViewById<EditText>(R.id.passwordEditText).isShown)
    }
}
