/*
 * Drives the account screens under Robolectric against StandIn.server: sign-in, password reset,
 * sign-up with picked items, requisites for a person and a company, and image upload. The
 * top-level helpers are shared with AccountRulesTest in the same package. seedUser and signIn
 * write straight into the server maps and local storage, and open builds a fully set-up activity.
 * settle, started and toastAfter run the main looper until the app's HTTP work shows its effect.
 * Each test starts after server.reset, so ids and maps do not carry over.
 */
package com.dorvevex.smetaonline

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.activities.fillinfo.FillUserInfoActivity
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.activities.signin.SignInActivity
import com.dorvevex.smetaonline.activities.signup.SignUpActivity
import com.dorvevex.smetaonline.activities.uploadfiles.UploadFilesActivity
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.provider.LocalStorageProvider
import com.google.gson.JsonObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * A getter, so every use reads StandIn.server again instead of holding a value captured once.
 */
internal val server get() = StandIn.server
/**
 * Also a getter: each access builds a new LocalStorageProvider and reads its value.
 */
internal val storage get() = LocalStorageProvider().value

/** A user stored on the stand-in as profile/signup stores one; returns its id. */
internal fun seedUser(status: Int = 1, email: String = "ivan@example.com", password: String = "secret1"): Int = synchronized(server) {
    // The same id keys both users and passwords and is returned so tests can look the record up
    // later.
    val id = server.nextId()
    server.users[id] = JsonObject().apply {
        addProperty("id", id); addProperty("email", email); addProperty("firstName", "Иван"); addProperty("lastName", "Петров")
        addProperty("role", 1); addProperty("accountStatus", status)
    }
    server.passwords[id] = password
    id
}

/** The user is signed in on the server and the app holds its token. */
internal fun signIn(id: Int) = synchronized(server) { server.tokens["token$id"] = id; storage.writeToken("token$id") }

/**
 * Builds the pick item that the requisites and upload screens expect as their status extra, named
 * as the server's statuses list names this id.
 */
internal fun status(id: Int) = SimplePickItem(id, server.nameIn("statuses", id))

/**
 * setup takes the activity through create, start and resume to visible, so its views are ready for
 * type and click.
 */
internal fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()
internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
internal fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** Runs the looper (and its clock, for layout passes) until [done] holds, while HTTP calls run. */
internal fun settle(done: () -> Boolean) = StandIn.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

/** The activity that [this] starts next, once the app gets there. */
internal fun Activity.started(): Intent {
    // Only peeking while waiting leaves the intent on the list for the next line to take.
    settle { shadowOf(this).peekNextStartedActivity() != null }
    return shadowOf(this).nextStartedActivity
}

/** The activity that [this] starts for a result (taken off the list of started ones too). */
internal fun Activity.startedForResult() = shadowOf(this).nextStartedActivityForResult.also { shadowOf(this).nextStartedActivity }

/** The text of the toast that [action] leads to. */
internal fun toastAfter(action: () -> Unit): String {
    // Counting toasts before the action keeps an older toast, even one with the same text, from
    // ending the wait.
    val shown = ShadowToast.shownToastCount()
    action()
    settle { ShadowToast.shownToastCount() > shown }
    // Only the latest toast's text is returned, so if the action shows several, the earlier ones
    // go unchecked.
    return ShadowToast.getTextOfLatestToast()
}

/** Taps an image slot and picks "from gallery" in the source dialog; returns the gallery request. */
internal fun UploadFilesActivity.pickImage(slot: Int): Intent {
    // Grants the storage permission and registers a handler for the gallery pick intent, so the
    // picker path has the device state it needs.
    shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    shadowOf(packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "gallery.Pick"; applicationInfo = ApplicationInfo() } })
    click(slot)
    var items: RecyclerView? = null
    // Waits until the dialog found by its tag has laid out both rows. The second row is the
    // gallery choice, confirmed by its text below.
    settle { items = (supportFragmentManager.findFragmentByTag("ImageSourcePicker") as? DialogFragment)?.view?.findViewById(R.id.itemsRecyclerView); (items?.childCount ?: 0) == 2 }
    assertEquals(getString(R.string.pick), (items!!.getChildAt(1) as TextView).text)
    items!!.getChildAt(1).performClick()
    // The request's intent is returned so a test can hand a result back to that request with
    // receiveResult.
    return startedForResult().intent
}

/**
 * Writes a real 4 by 3 PNG into the app cache, giving the upload path a decodable image whose
 * bytes can be compared afterwards.
 */
internal fun image() = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", this) }

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Clears server state before each test so ids and stored users start fresh.
     */
    @Before
    fun reset() = server.reset()

    @Test
    fun a1SignInStoresTokenAndProfileAndOpensMain() {
        val id = seedUser()
        val signIn = Screens.launch() as SignInActivity
        signIn.type(R.id.emailEditText, "ivan@example.com")
        signIn.type(R.id.passwordEditText, "secret1")
        signIn.click(R.id.loginButton)
        // started waits until the login request completes and the app starts MainActivity.
        assertEquals(MainActivity::class.java.name, signIn.started().component!!.className)
        // The token now in storage must map to the seeded user's id in the server's token table.
        assertEquals(id, server.tokens[storage.readToken()])
        assertEquals("Иван", storage.readMyProfile()!!.firstName)
        assertTrue(storage.isLogin())
        // Sign-in also sends a device token, checked only by its prefix.
        assertTrue(server.users[id]!!["deviceToken"].asString.startsWith("local-"))
    }

    @Test
    fun a2ResetPasswordShowsServerMessage() {
        seedUser()
        val signIn = open(SignInActivity::class.java)
        signIn.type(R.id.emailEditText, "ivan@example.com")
        // The reset toast shows the server's message text as-is.
        assertEquals("Инструкция по восстановлению пароля отправлена на ivan@example.com",
            toastAfter { signIn.click(R.id.forgotPasswordTextView) })
    }

    @Test
    fun a3SignUpWithPickedItemsOpensRequisites() {
        val signUp = open(SignUpActivity::class.java)
        // Only text fields are typed; role, currency and status open a picker instead and are set
        // through pick below.
        listOf(R.id.emailEditText to "olga@example.com", R.id.passwordEditText to "pw12", R.id.repeatPasswordEditText to "pw12",
            R.id.phoneEditText to "+79001234567", R.id.firstNameEditText to "Ольга", R.id.secondNameEditText to "Ивановна",
            R.id.surnameEditText to "Смирнова").forEach { signUp.type(it.first, it.second) }
        signUp.pick(R.id.roleEditText, "Заказчик")
        signUp.pick(R.id.currencyEditText, "Евро")
        signUp.pick(R.id.userStatusEditText, "Юридическое лицо")
        assertEquals("Заказчик", signUp.findViewById<EditText>(R.id.roleEditText).text.toString())
        signUp.click(R.id.signUpButton)
        val next = signUp.started()
        assertEquals(FillUserInfoActivity::class.java.name, next.component!!.className)
        // The picked status reaches FillUserInfoActivity as its extra, with id 2.
        assertEquals(2, (next.getSerializableExtra(FillUserInfoActivity.SELECTED_USER_STATUS) as SimplePickItem).id)
        val user = server.users.values.single()
        // The server keeps the picked ids and stores the second-name field as middleName: role 2,
        // currency 3, status 2.
        assertEquals(listOf(2, 3, 2, "Ивановна"), listOf(user["role"].asInt, user["currencyId"].asInt, user["accountStatus"].asInt, user["middleName"].asString))
        assertEquals("olga@example.com", storage.readMyProfile()!!.email)
    }

    /** Opens the picker that [field] starts, taps [name] in its list, applies, and hands the result back. */
    private fun SignUpActivity.pick(field: Int, name: String) {
        // The field click starts the picker for a result; that request's intent is then used to
        // open the picker directly.
        click(field)
        val request = startedForResult()
        val picker = open(PickSimpleItemActivity::class.java, request.intent)
        val list = picker.findViewById<RecyclerView>(R.id.pickItemsRecyclerView)
        // Rows are read afresh on each call because the list fills only after its data loads.
        val rows = { (0 until list.childCount).map { list.getChildAt(it) as TextView } }
        settle { rows().any { it.text == name } }
        rows().first { it.text == name }.performClick()
        picker.click(R.id.applyButton)
        assertTrue(picker.isFinishing)
        // Delivers the picker's result code and intent back to this activity against the original
        // request, as if the picker had returned.
        shadowOf(this).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun a4FillRequisitesPersonAndCompany() {
        // A status 1 user is signed in, and the form shows the person fields for status 1.
        val person = seedUser(status = 1).also { signIn(it) }
        val personForm = open(FillUserInfoActivity::class.java, Intent().putExtra(FillUserInfoActivity.SELECTED_USER_STATUS, status(1)))
        listOf(R.id.nameEditText to "Иван Петров", R.id.addressEditText to "Тверь", R.id.aboutPersonEditText to "Плиточник",
            R.id.otherInfoEditText to "Без выходных").forEach { personForm.type(it.first, it.second) }
        personForm.click(R.id.nextButton)
        val upload = personForm.started()
        assertEquals(UploadFilesActivity::class.java.name, upload.component!!.className)
        assertEquals(1, (upload.getSerializableExtra(UploadFilesActivity.SELECTED_USER_STATUS) as SimplePickItem).id)
        // Each person field lands in the user record under its server key, in the order typed.
        assertEquals(listOf("Иван Петров", "Тверь", "Плиточник", "Без выходных"), listOf("name", "address", "aboutPerson", "otherInfo").map { server.users[person]!![it].asString })

        // A second user with status 2 is signed in, writing its token to storage, so the company
        // form's request belongs to this user.
        val firm = seedUser(status = 2, email = "firm@example.com").also { signIn(it) }
        val firmForm = open(FillUserInfoActivity::class.java, Intent().putExtra(FillUserInfoActivity.SELECTED_USER_STATUS, status(2)))
        val ids = listOf(R.id.companyNameEditText, R.id.companyAddressEditText, R.id.positionNameEditText, R.id.ogrnEditText, R.id.innEditText,
            R.id.kppEditText, R.id.bankEditText, R.id.paymentAccountEditText, R.id.correspondentAccountEditText, R.id.bikEditText, R.id.okpoEditText)
        // Values v0 to v10 tie each field to its server key by position in the two lists.
        ids.forEachIndexed { i, field -> firmForm.type(field, "v$i") }
        firmForm.click(R.id.companyNextButton)
        assertEquals(UploadFilesActivity::class.java.name, firmForm.started().component!!.className)
        assertEquals(ids.indices.map { "v$it" }, listOf("firmName", "firmAddress", "position", "ogrn", "inn", "kpp", "bank", "account", "corrAccount", "bik", "okpo")
            .map { server.users[firm]!![it].asString })
    }

    @Test
    fun a5UploadAvatarListedBackThenMain() {
        val id = seedUser(status = 2).also { signIn(it) }
        val intent = Intent().putExtra(UploadFilesActivity.SELECTED_USER_STATUS, status(2))
        val upload = open(UploadFilesActivity::class.java, intent)
        // Status 2 shows the stamp slot; AccountRulesTest checks that status 1 hides it.
        assertEquals(View.VISIBLE, upload.findViewById<View>(R.id.stampImageView).visibility)
        val file = image()
        // Delivers the file as the gallery's result for the stamp request.
        shadowOf(upload).receiveResult(upload.pickImage(R.id.stampImageView), Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The upload finishes asynchronously, so this waits until the server records an
        // attachment.
        settle { server.attachments.isNotEmpty() }
        val stored = server.attachments.values.single()
        assertEquals(listOf(id, "stamp"), listOf(stored["userId"].asInt, stored["type"].asString))
        // The stored bytes must equal the file's bytes exactly.
        assertArrayEquals(file.readBytes(), server.fileBytes[stored["id"].asInt])

        // A fresh screen must load the stored stamp back into its image view; the wait ends once a
        // bitmap drawable is set.
        val again = open(UploadFilesActivity::class.java, intent)
        val stamp = again.findViewById<ImageView>(R.id.stampImageView)
        settle { stamp.drawable is BitmapDrawable }
        again.click(R.id.nextButton)
        assertEquals(MainActivity::class.java.name, again.started().component!!.className)
    }
}
