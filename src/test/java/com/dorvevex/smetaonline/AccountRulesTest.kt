/*
 * Checks the account screens' rules and failure paths against StandIn.server, using the helpers
 * defined in AccountJobsTest. It covers sign-in validation and error messages, skipping sign-in
 * with stored credentials, sign-up field checks, reading the token at each request, skipping
 * requisites, and the person upload layout. nothingStarted idles the main looper once, then
 * reports whether no activity was started. It therefore only covers work that finishes within that
 * idle.
 */
package com.dorvevex.smetaonline

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.dorvevex.smetaonline.activities.fillinfo.FillUserInfoActivity
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.activities.signin.SignInActivity
import com.dorvevex.smetaonline.activities.signup.SignUpActivity
import com.dorvevex.smetaonline.activities.uploadfiles.UploadFilesActivity
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.UserProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    @Before
    fun reset() = server.reset()

    private fun Activity.nothingStarted() = shadowOf(Looper.getMainLooper()).idle().let { shadowOf(this).peekNextStartedActivity() == null }

    @Test
    fun signInMistakesShowTheirMessagesAndClearTheStaleToken() {
        seedUser()
        // A token alone, without a stored profile, must not count as signed in.
        storage.writeToken("stale")
        val signIn = open(SignInActivity::class.java)
        assertTrue("a token without a profile is not signed in", signIn.nothingStarted())
        signIn.type(R.id.emailEditText, "ivan@example.com")
        // With only the email filled, the empty password produces the fill-all-fields message.
        assertEquals(signIn.getString(R.string.fill_all_fields), toastAfter { signIn.click(R.id.loginButton) })
        signIn.type(R.id.passwordEditText, "wrong")
        // Standard output is captured during the failed login so the check below can search it for
        // the request body; the finally block restores it even if the assertion fails.
        val printed = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(printed, true))
        try {
            assertEquals("Неверный email или пароль", toastAfter { signIn.click(R.id.loginButton) })
        } finally {
            System.setOut(stdout)
        }
        assertFalse("a release build prints no request body", "password=wrong" in printed.toString())
        val page = "<html>Bad Gateway</html>".toByteArray()
        // For the duration of the block, StandIn answers login with a 502 and an HTML page; the
        // toast must show the page's text without its tags.
        StandIn.answering("profile/login", { it.sendResponseHeaders(502, page.size.toLong()); it.responseBody.use { body -> body.write(page) } }) {
            assertEquals("Bad Gateway", toastAfter { signIn.click(R.id.loginButton) })
        }
        // After these failed logins the stale token must no longer be in storage.
        assertNull(storage.readToken())
        assertTrue(signIn.nothingStarted())
        signIn.type(R.id.emailEditText, "")
        // A reset with an empty email asks for the email before anything else.
        assertEquals(signIn.getString(R.string.fill_email_field), toastAfter { signIn.click(R.id.forgotPasswordTextView) })
    }

    @Test
    fun storedTokenAndProfileSkipSignIn() {
        signIn(seedUser())
        // An empty UserProfile is enough: only the presence of a stored profile with a token is
        // checked, not its contents.
        storage.writeMyProfile(UserProfile())
        assertEquals(MainActivity::class.java.name, open(SignInActivity::class.java).started().component!!.className)
    }

    @Test
    fun signUpChecksFieldsAndPicksBeforePasswords() {
        val signUp = open(SignUpActivity::class.java)
        listOf(R.id.emailEditText, R.id.passwordEditText, R.id.phoneEditText, R.id.firstNameEditText, R.id.secondNameEditText,
            R.id.surnameEditText).forEach { signUp.type(it, "x") }
        // The passwords differ, yet the first click must report missing fields because the three
        // pick fields are still empty, so picks are checked before passwords.
        signUp.type(R.id.repeatPasswordEditText, "y")
        assertEquals(signUp.getString(R.string.fill_all_fields), toastAfter { signUp.click(R.id.signUpButton) })
        mapOf(R.id.roleEditText to PickItemType.ROLE_LIST, R.id.currencyEditText to PickItemType.CURRENCY_LIST,
            R.id.userStatusEditText to PickItemType.USER_STATUS_LIST).forEach { (field, type) ->
            signUp.click(field)
            val request = signUp.startedForResult()
            // Each pick field must use its PickItemType's request code so the result returns to
            // the right field.
            assertEquals(type.requestCode, request.requestCode)
            shadowOf(signUp).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA, SimplePickItem(1, "a")))
        }
        assertEquals(signUp.getString(R.string.password_not_match), toastAfter { signUp.click(R.id.signUpButton) })
        // Neither rejected attempt may create a user on the server.
        assertTrue(server.users.isEmpty())
        assertTrue(signUp.nothingStarted())
    }

    @Test
    fun requestsCarryTheTokenStoredAtTheTimeOfTheCall() {
        val id = seedUser()
        val form = open(FillUserInfoActivity::class.java, Intent().putExtra(FillUserInfoActivity.SELECTED_USER_STATUS, status(1)))
        form.type(R.id.nameEditText, "Иван")
        // With no token stored, the server's authorization error is shown as a toast.
        assertEquals("Требуется авторизация", toastAfter { form.click(R.id.nextButton) })
        assertTrue(form.nothingStarted())
        // Signing in after the form opened lets the next click succeed, so the token is read at
        // the time of each call.
        signIn(id)
        form.click(R.id.nextButton)
        assertEquals(UploadFilesActivity::class.java.name, form.started().component!!.className)
        assertEquals("Иван", server.users[id]!!["name"].asString)
    }

    @Test
    fun skippingRequisitesStoresNothingAndKeepsTheStatus() {
        val id = seedUser(status = 2).also { signIn(it) }
        val form = open(FillUserInfoActivity::class.java, Intent().putExtra(FillUserInfoActivity.SELECTED_USER_STATUS, status(2)))
        form.click(R.id.companySkipButton)
        assertEquals(2, (form.started().getSerializableExtra(UploadFilesActivity.SELECTED_USER_STATUS) as SimplePickItem).id)
        // Skipping sends no company data and still passes status 2 on.
        assertFalse(server.users[id]!!.has("firmName"))
    }

    @Test
    fun personHasNoStampAndACancelledPickUploadsNothing() {
        signIn(seedUser(status = 1))
        val upload = open(UploadFilesActivity::class.java, Intent().putExtra(UploadFilesActivity.SELECTED_USER_STATUS, status(1)))
        // Status 1 hides the stamp slot as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, upload.findViewById<View>(R.id.stampImageView).visibility)
        // A canceled pick must upload nothing, even when the result carries a file.
        shadowOf(upload).receiveResult(upload.pickImage(R.id.yourPhotoImageView), Activity.RESULT_CANCELED, Intent().setData(android.net.Uri.fromFile(image())))
        shadowOf(Looper.getMainLooper()).idle()
        // The pause gives any background upload time to reach the server, and idling again runs
        // callbacks it posted before the check.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(server.attachments.isEmpty())
    }
}
