/*
 * Checks the documents generated from estimates. It covers generating them from an estimate's
 * preview, the per-estimate documents screen with view, share, send and delete, and the documents
 * tab with own and received documents. It also covers how PDFs are downloaded into filesDir and
 * reused. Top-level helpers seed estimates, a contact and a sent document on the server before
 * each test's UI steps. The documents helper reads the server's lists back, so each UI action is
 * checked against stored state. Files go out through FileProvider, whose static cache is cleared
 * before each test.
 */
package com.dorvevex.smetaonline

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.activities.documents.DocumentsActivity
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.activities.pickcontact.PickContactActivity
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.fragments.documents.DocumentsFragment
import com.dorvevex.smetaonline.fragments.main.outlays.view.OutlayViewFragment
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Contacts
import java.io.File

/** An estimate of [token]'s user with two work lines (10 × 450, 20 × 150), its documents generated; returns the estimate id. */
private fun estimate(name: String, generate: Boolean = false, token: String? = storage.readToken()): Int {
    val id = api("POST", "outlay/create", "name" to name, "categoryId" to 1, "regionId" to 2, "currencyId" to 1, token = token)["id"].asInt
    // The two work lines come to 10 × 450 = 4500 and 20 × 150 = 3000, and b12 finds both products
    // in the PDF.
    api("POST", "outlay/add-work", "outlayId" to id, "workId" to 201, "count" to 10, "unitPrice" to 450, token = token)
    api("POST", "outlay/add-work", "outlayId" to id, "workId" to 202, "count" to 20, "unitPrice" to 150, token = token)
    // Without generate the estimate has no document, which b11 relies on to see the send action
    // create one.
    if (generate) api("POST", "document/generate", "outlayId" to id, token = token)
    return id
}

/** Another user, a contact of the signed-in one; returns its id (its token is "token<id>"). */
private fun contact(): Int {
    val me = server.tokens[storage.readToken()]!!
    val other = seedUser(email = "anna@example.com")
    // Registering the token lets the contact call endpoints as itself. The pair (me to other) in
    // the Contacts store makes the two users friends directly, without an invite.
    synchronized(server) { server.tokens["token$other"] = other; server.store("contacts") { Contacts() }.friends.add(me to other) }
    return other
}

/** The signed-in user's "Kvartira" document, and "Banya" that its contact sent it; returns the contact's id. */
private fun mineAndReceived(): Int {
    estimate("Kvartira", generate = true)
    val anna = contact()
    val sent = estimate("Banya", generate = true, token = "token$anna")
    // The contact's document is found by its estimate id among the contact's own documents. It is
    // then sent to the signed-in user's id, so it reaches that user's inbox and stays in the
    // contact's list.
    val document = documents("document/list", "token$anna").first { it["outlayId"].asInt == sent }["id"].asInt
    api("POST", "document/send", "id" to document, "userId" to server.tokens[storage.readToken()]!!, token = "token$anna")
    return anna
}

/**
 * Reads the "list" array of a GET answer as JSON objects. The token defaults to the signed-in
 * user's.
 */
private fun documents(path: String, token: String? = storage.readToken()) = api("GET", path, token = token)["list"].asJsonArray.map { it.asJsonObject }

/**
 * Keeps only the text before the first line break of each laid-out row's name view.
 */
private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.nameTextView).text.toString().substringBefore("\n") }

/** The preview of the only estimate, reached from the main tab's works tile. */
private fun MainActivity.preview() {
    outlays()
    val list = findViewById<RecyclerView>(R.id.outlaysRecyclerView)
    settle { list.childCount == 1 }
    list.getChildAt(0).findViewById<View>(R.id.previewImageView).performClick()
    // The size check parses as (size ?: 0) > 0, so a missing toolbar or menu counts as empty.
    // tapMenu needs the items, so the preview settles until they exist.
    settle { screen(R.id.mainTab) is OutlayViewFragment && toolbar?.menu?.size() ?: 0 > 0 }
}

private fun MainActivity.tapMenu(title: Int) {
    val menu = toolbar!!.menu as MenuBuilder
    // Matches items by title against the string resource, not by id, and first throws when no item
    // has that title.
    menu.performItemAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == getString(title) }, 0)
}

/**
 * Confirms the latest dialog with its positive button, so call it right after the action that
 * shows the dialog.
 */
private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

@RunWith(RobolectricTestRunner::class)
class DocumentJobsTest {
    /** FileProvider keeps the first test's files root in a static cache; each test has its own data dir. */
    @Before
    fun reset() {
        server.reset()
        // The field is read by reflection and its map emptied, so getUriForFile resolves against
        // this test's files root.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    // With the subscription on, send on the preview of an estimate without documents generates one
    // and opens DocumentsActivity listing it. The server list then holds one document for this
    // estimate id.
    @Test
    fun b11GenerateFromPreviewWhenSubscribedOpensItsDocuments() {
        val main = mainAs()
        val id = estimate("Kvartira")
        storage.setSubscribeActive(true)
        main.preview()
        main.tapMenu(R.string.send)
        val documents = open(DocumentsActivity::class.java, main.started())
        val list = documents.findViewById<RecyclerView>(R.id.documentsRecyclerView)
        settle { list.childCount == 1 }
        assertEquals(listOf("Kvartira (Смета)"), list.names())
        assertEquals(listOf(id), documents("document/list").map { it["outlayId"].asInt })
    }

    // Without the subscription the same tap shows need_subscribe_or_ads and generates nothing on
    // the server.
    @Test
    fun b11WithoutSubscriptionAsksToSubscribeAndGeneratesNothing() {
        val main = mainAs()
        estimate("Kvartira")
        main.preview()
        main.tapMenu(R.string.send)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.need_subscribe_or_ads), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        settle { true }
        assertTrue(documents("document/list").isEmpty())
    }

    @Test
    fun b12EstimateDocumentsViewShareSendDelete() {
        val main = mainAs()
        estimate("Garazh", generate = true)
        estimate("Kvartira", generate = true)
        val anna = contact()
        main.outlays()
        val outlays = main.findViewById<RecyclerView>(R.id.outlaysRecyclerView)
        settle { outlays.childCount == 2 }
        // Row 0 is the later estimate, "Kvartira". The documents screen opened from it lists only
        // that estimate's document, not both.
        outlays.getChildAt(0).findViewById<View>(R.id.previewImageView).performClick()
        settle { main.screen(R.id.mainTab) is OutlayViewFragment && main.toolbar?.menu?.size() ?: 0 > 0 }
        main.tapMenu(R.string.menu_title_documents)
        val screen = open(DocumentsActivity::class.java, main.started())
        val list = screen.findViewById<RecyclerView>(R.id.documentsRecyclerView)
        settle { list.childCount == 1 }
        assertEquals(listOf("Kvartira (Смета)"), list.names())
        val document = documents("document/list").first { it["outlayName"].asString == "Kvartira" }["id"].asInt

        // Tapping the card stores the PDF in filesDir as document<id>.pdf and views it through the
        // FileProvider URI checked below.
        list.getChildAt(0).findViewById<View>(R.id.cardView).performClick()
        val view = screen.started()
        assertEquals(Intent.ACTION_VIEW to "application/pdf", view.action to view.type)
        val file = File(screen.filesDir, "document$document.pdf")
        assertEquals(FileProvider.getUriForFile(screen, "com.dorvevex.smetaonline.fileprovider", file), view.data)
        // ISO_8859_1 maps every byte to one char, so binary PDF content reads without decoding
        // errors. The drawn text carries each line's count, price and product.
        assertTrue(file.readText(Charsets.ISO_8859_1).let { it.startsWith("%PDF-") && "(Styazhka pola  10.0 x 450.0 = 4500.0) Tj" in it && "(Montazh plintusa  20.0 x 150.0 = 3000.0) Tj" in it })

        list.getChildAt(0).findViewById<View>(R.id.shareImageView).performClick()
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND of the PDF.
        val share = screen.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "application/pdf", share.action to share.type)

        list.getChildAt(0).findViewById<View>(R.id.sendImageView).performClick()
        val request = screen.startedForResult()
        assertEquals(PickContactActivity::class.java.name, request.intent.component!!.className)
        // The picker's result comes back as a SmetaUser for the contact under SELECTED_ITEM_EXTRA,
        // a different key from the contact screens' "selectedItem".
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("SELECTED_ITEM_EXTRA", SmetaUser(anna)))
        // The send is checked on the receiver's side, where the contact's inbox gets an entry.
        settle { documents("document/inbox-list", "token$anna").isNotEmpty() }

        list.getChildAt(0).findViewById<View>(R.id.deleteImageView).performClick()
        confirm()
        settle { documents("document/list").none { it["id"].asInt == document } }
        // The list is reloaded for this estimate alone, which has no document left.
        settle { screen.findViewById<android.widget.ViewFlipper>(R.id.viewFlipper).displayedChild == 1 }
        assertEquals(0, list.adapter!!.itemCount)
    }

    // The tab shows the user's own documents first and, after the inbox switch, the one received
    // from the contact. Deleting the received document empties the inbox and flips to the empty
    // child, yet the sender's own list keeps its document.
    @Test
    fun d1MineAndReceivedDocumentsOnTheDocumentsTab() {
        val main = mainAs()
        val anna = mineAndReceived()
        main.showTab(1)
        settle { main.screen(R.id.documentsTab) is DocumentsFragment }
        val list = main.findViewById<RecyclerView>(R.id.documentsRecyclerView)
        settle { list.childCount == 1 }
        assertEquals(listOf("Kvartira (Смета)"), list.names())
        main.click(R.id.inboxTextView)
        settle { list.childCount == 1 && list.names() == listOf("Banya (Смета)") }

        list.getChildAt(0).findViewById<View>(R.id.deleteImageView).performClick()
        confirm()
        settle { documents("document/inbox-list").isEmpty() }
        settle { main.findViewById<android.widget.ViewFlipper>(R.id.viewFlipper).displayedChild == 1 }
        assertEquals(1, documents("document/list", "token$anna").size)
    }

    @Test
    fun d1RoleTwoSeesOnlyReceivedDocumentsWithoutTheSwitch() {
        mainAs(role = 2)
        mineAndReceived()
        // MainActivity is opened again after seeding, so the new activity loads with the documents
        // already on the server. With role 2 it lands on the documents tab, lists only received
        // documents and hides the own/inbox switch.
        val main = Screens.follow(open(MainActivity::class.java)) as MainActivity
        settle { main.screen(R.id.documentsTab) is DocumentsFragment }
        val list = main.findViewById<RecyclerView>(R.id.documentsRecyclerView)
        settle { list.childCount == 1 }
        assertEquals(listOf("Banya (Смета)"), list.names())
        assertEquals(View.GONE, main.findViewById<View>(R.id.toggleSwitchLinearLayout).visibility)
    }

    @Test
    fun aDownloadCutOffKeepsNoFileAndTheNextTapDownloadsAgain() {
        val main = mainAs()
        estimate("Kvartira", generate = true)
        val document = documents("document/list").single()["id"].asInt
        val file = File(main.filesDir, "document$document.pdf")
        main.showTab(1)
        settle { main.screen(R.id.documentsTab) is DocumentsFragment }
        val list = main.findViewById<RecyclerView>(R.id.documentsRecyclerView)
        settle { list.childCount == 1 }
        // StandIn.answering serves document/get with headers promising 10000 bytes but writes only
        // 100 before closing, so the download ends short. The tap inside the block toasts
        // unknown_error_message and leaves no file behind.
        StandIn.answering("document/get", { it.sendResponseHeaders(200, 10000); it.responseBody.write(ByteArray(100)); it.close() }) {
            assertEquals(main.getString(R.string.unknown_error_message), toastAfter { list.getChildAt(0).findViewById<View>(R.id.cardView).performClick() })
        }
        assertFalse(file.exists())
        // This tap comes after the block, so document/get answers in full and the whole PDF is
        // downloaded and viewed.
        list.getChildAt(0).findViewById<View>(R.id.cardView).performClick()
        assertEquals(FileProvider.getUriForFile(main, "com.dorvevex.smetaonline.fileprovider", file), main.started().data)
        assertTrue(file.readText(Charsets.ISO_8859_1).startsWith("%PDF-"))
    }

    @Test
    fun aCachedDocumentIsOpenedAndSharedWithoutDownloadingAgain() {
        val main = mainAs()
        estimate("Kvartira", generate = true)
        val document = documents("document/list").single()["id"].asInt
        // A file already at document<id>.pdf is used as it is. Both view and share go out, and the
        // content still reads "cached", so neither tap downloaded over it.
        val file = File(main.filesDir, "document$document.pdf").apply { writeText("cached") }
        main.showTab(1)
        settle { main.screen(R.id.documentsTab) is DocumentsFragment }
        val list = main.findViewById<RecyclerView>(R.id.documentsRecyclerView)
        settle { list.childCount == 1 }

        list.getChildAt(0).findViewById<View>(R.id.cardView).performClick()
        assertEquals(FileProvider.getUriForFile(main, "com.dorvevex.smetaonline.fileprovider", file), main.started().data)
        list.getChildAt(0).findViewById<View>(R.id.shareImageView).performClick()
        assertEquals(Intent.ACTION_SEND, main.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        assertEquals("cached", file.readText())
    }
}
