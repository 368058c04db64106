/*
 * Drives the contacts and chats screens of MainActivity end to end, with one user signed in to the
 * app and other users acting directly on the server through act. The abstract base class seeds
 * users, friendships, templates and chats over the server's endpoints, then reads the app back
 * through the fragment on top of each tab: rows gives the text of laid-out rows, and held gives
 * the count of adapter items. Each test first arranges server state, then opens a tab and acts
 * through views. It then checks both the rows shown and what the server returns afterwards.
 */
package com.dorvevex.smetaonline

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorvevex.smetaonline.activities.fillinfo.FillUserInfoActivity
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.data.NewMessageEvent
import com.dorvevex.smetaonline.data.UpdateContactListEvent
import com.dorvevex.smetaonline.data.models.ChatMessage
import com.dorvevex.smetaonline.data.provider.ObjectMapperProvider
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.fragments.chatdetails.ChatDetailsFragment
import com.dorvevex.smetaonline.fragments.chatdetails.ChatMessagesAdapter
import com.dorvevex.smetaonline.fragments.contacts.ContactsFragment
import com.dorvevex.smetaonline.fragments.contacts.details.UserDetailsFragment
import com.dorvevex.smetaonline.fragments.contacts.list.ContactsListFragment
import com.dorvevex.smetaonline.fragments.contacts.requests.ContactRequestsFragment
import com.dorvevex.smetaonline.fragments.contacts.search.ContactsSearchFragment
import com.dorvevex.smetaonline.fragments.contacts.template.CreateTemplateFragment
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Two users on the stand-in: one in the app, the other acting through the server's endpoints. */
abstract class ContactChatTest {
    /**
     * Runs before each test of both subclasses. Sticky events are cleared as well, because
     * EventBus hands a sticky event posted in one test to the next test's subscribers as soon as
     * they register.
     */
    @Before
    fun reset() {
        server.reset()
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The signed-in user of the app. */
    fun me() = server.tokens[storage.readToken()]!!

    /** Another user on the server ("Ольга Смирнова" unless named otherwise); returns its id. */
    fun seedOther(email: String = "olga@example.com", first: String = "Ольга", last: String = "Смирнова") = seedUser(email = email).also {
        // The names are set under the server's monitor, as every write to server maps in these
        // helpers is. Once the user is a contact, they become row text such as "Смирнова Ольга  ".
        synchronized(server) { server.users[it]!!.apply { addProperty("firstName", first); addProperty("lastName", last) } }
    }

    /** Calls the stand-in as user [id] does, with that user's own token; the answer's JSON. */
    fun act(id: Int, method: String, path: String, vararg fields: Pair<String, Any>): JsonObject {
        // Registers "token<id>" for the user before each call, so act(7, ...) maps "token7" to 7.
        // Doing this on every call is harmless, because the entry is overwritten with the same id.
        synchronized(server) { server.tokens["token$id"] = id }
        return api(method, path, *fields, token = "token$id")
    }

    /**
     * Returns the ids of the answer's "list" array in the server's order. It throws when the
     * answer has no such array, so use it only on list endpoints.
     */
    fun JsonObject.ids() = getAsJsonArray("list").map { it.asJsonObject["id"].asInt }

    /** [a] and [b] become contacts through the server. */
    fun befriend(a: Int, b: Int) {
        // The invite must come first, because the approval names a as the sender and has nothing
        // to approve without it.
        act(a, "POST", "contact/add-invite", "userId" to b)
        act(b, "POST", "contact/approve-invite", "fromUserId" to a)
    }

    /** A template of [owner]'s ("Козлов Пётр", a person, contractor); returns its id. */
    fun template(owner: Int): Int {
        // The empty middle name makes the row read "Козлов Пётр  (шаблон)" with two spaces, as f1
        // checks. accountType and accountStatus are both sent as 1.
        act(owner, "POST", "contact/add-template", "email" to "petr@example.com", "phone" to "+79007654321", "firstName" to "Пётр",
            "middleName" to "", "lastName" to "Козлов", "accountType" to 1, "accountStatus" to 1)
        // Takes the last id of the owner's list with templates. It returns the new template only
        // while the server lists that template after the contacts and any earlier templates.
        return act(owner, "GET", "contact/get-list", "withTemplates" to 1).ids().last()
    }

    /** A chat that [owner] made and [guest] joined; returns its id. */
    fun chatOf(owner: Int, guest: Int, name: String = "Бригада"): Int {
        // The chat starts with only its owner. The invite sends the guest's id as a JSON array
        // string, for example "[7]" for guest 7.
        val chat = act(owner, "POST", "chat/create", "name" to name)["id"].asInt
        act(owner, "POST", "chat/add-invite", "userIds" to "[$guest]", "chatId" to chat)
        // The guest approves an invite id, not the chat id, taking the last entry of its invite
        // list. Any invite already pending for the guest must therefore come earlier in that list.
        act(guest, "POST", "chat/approve-invite", "inviteId" to act(guest, "GET", "chat/get-invite-list").ids().last())
        return chat
    }

    /**
     * Throws when the tab has no screen on top or its view is not created yet, so callers settle
     * on the screen first.
     */
    fun <T : View> MainActivity.find(tab: Int, id: Int): T = screen(tab)!!.requireView().findViewById(id)

    /** The texts of [text] in the rows of list [list] on the screen on top of tab [tab]. */
    fun MainActivity.rows(tab: Int, list: Int = R.id.contactsRecyclerView, text: Int = R.id.nameTextView): List<String> {
        // Returns an empty list instead of throwing while the screen or list is absent, so it can
        // be used in settle conditions that are checked before the screen is up.
        val view = screen(tab)?.view?.findViewById<RecyclerView>(list) ?: return emptyList()
        // Reads only laid-out children, not the adapter's items, so rows outside the visible area
        // are missing. Every child must hold the text view.
        return (0 until view.childCount).map { view.getChildAt(it).findViewById<TextView>(text).text.toString() }
    }

    /** How many rows the list [list] on top of tab [tab] holds, shown or not; null while its view is missing. */
    fun MainActivity.held(tab: Int, list: Int = R.id.contactsRecyclerView) = screen(tab)?.view?.findViewById<RecyclerView>(list)?.adapter?.itemCount

    /** Taps the row of list [list] whose [text] contains [part] (or that row's view [child]). */
    fun MainActivity.tapRow(tab: Int, part: String, list: Int = R.id.contactsRecyclerView, text: Int = R.id.nameTextView, child: Int = 0) {
        // A row must be laid out before it can be clicked, so this first settles on some row's
        // text containing part. The first row that matches is tapped, so part should pick out a
        // single row.
        settle { rows(tab, list, text).any { it.contains(part) } }
        val view = find<RecyclerView>(tab, list)
        // When child is 0 the whole row is clicked. Otherwise the click goes to the view with that
        // id inside the row, such as the accept or reject text of a chat invite.
        val row = (0 until view.childCount).map { view.getChildAt(it) }.first { it.findViewById<TextView>(text).text.contains(part) }
        (if (child == 0) row else row.findViewById(child)).performClick()
        // A settle whose condition holds at once, given after the click for the app's reaction to
        // it.
        settle { true }
    }

    /** The messages of the chat on top of the chats tab, newest first, as its list holds them. */
    fun MainActivity.messages() = (find<RecyclerView>(R.id.chatsTab, R.id.messagesRecyclerView).adapter as ChatMessagesAdapter).items!!.map { it.message }

    /** Opens the card of [part] from the list on top of the contacts tab, once its profile is shown. */
    fun MainActivity.card(part: String): ViewFlipper {
        // Settles on the profile's name, not only on UserDetailsFragment being on top. This way
        // callers read the flipper only after the profile has arrived.
        tapRow(R.id.contactsTab, part)
        settle { (screen(R.id.contactsTab) as? UserDetailsFragment)?.view?.findViewById<TextView>(R.id.nameTextView)?.text?.contains(part) == true }
        return find(R.id.contactsTab, R.id.viewFlipper)
    }

    /** Taps [field], which opens the item picker for a result, and hands [item] back as picked. */
    fun MainActivity.pickFor(tab: Int, field: Int, item: SimplePickItem) {
        // The click must come before startedForResult, which then picks up the request the field
        // started. The result comes back as RESULT_OK with item under "selectedItem", as if the
        // picker had returned it.
        find<View>(tab, field).performClick()
        val request = startedForResult()
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("selectedItem", item))
        settle { true }
    }
}

/**
 * Runs under Robolectric, so activities, fragments and dialogs are created on the JVM without a
 * device.
 */
@RunWith(RobolectricTestRunner::class)
class ContactChatJobsTest : ContactChatTest() {
    /**
     * Row text joins last name, first name, middle name and a suffix with single spaces. An empty
     * middle name therefore gives two spaces, and a template adds "(шаблон)". After the contact
     * drops the user on the server, posting UpdateContactListEvent makes the list load again, and
     * only the template row is left.
     */
    @Test
    fun f1ContactsAndTemplatesListedAndRefreshedOnPush() {
        val main = mainAs()
        val olga = seedOther()
        befriend(olga, me())
        template(me())
        main.showTab(3)
        settle { main.rows(R.id.contactsTab).size == 2 }
        assertEquals(listOf("Смирнова Ольга  ", "Козлов Пётр  (шаблон)"), main.rows(R.id.contactsTab))
        // The contacts screen holds a pager of two pages.
        assertEquals(2, main.find<ViewPager>(R.id.contactsTab, R.id.viewPager).adapter!!.count)
        act(olga, "POST", "contact/delete", "id" to me())
        EventBus.getDefault().post(UpdateContactListEvent())
        settle { main.rows(R.id.contactsTab) == listOf("Козлов Пётр  (шаблон)") }
    }

    /**
     * A contact's card flips to child 2 and shows its email. A template's card flips to child 4,
     * shows its phone and puts the template string in the action bar title. Back must return to
     * ContactsFragment before the second card, since card taps a row of the list on top.
     */
    @Test
    fun f2CardsOfContactAndTemplate() {
        val main = mainAs()
        befriend(seedOther(), me())
        template(me())
        main.showTab(3)
        assertEquals(2, main.card("Смирнова").displayedChild)
        assertEquals("olga@example.com", main.find<TextView>(R.id.contactsTab, R.id.emailTextView).text)
        main.onBackPressed()
        settle { main.screen(R.id.contactsTab) is ContactsFragment }
        assertEquals(4, main.card("Козлов").displayedChild)
        assertEquals("+79007654321", main.find<TextView>(R.id.contactsTab, R.id.phoneTextView).text)
        assertEquals(main.getString(R.string.template), main.supportActionBar!!.title)
    }

    /**
     * Walks one card through several states. An incoming request shows child 1, rejecting it
     * toasts and flips to 0, and sending a request hides the flipper. Once the other user
     * approves, reopening the card shows child 2, and removing the contact flips it back to 0 on
     * both sides.
     */
    @Test
    fun f3CardRequestsRejectSendAndRemove() {
        val main = mainAs()
        val olga = seedOther()
        act(olga, "POST", "contact/add-invite", "userId" to me())
        // Without an active subscription, the requests, template and group entries show a
        // subscribe dialog instead of opening, as ContactChatRulesTest checks.
        storage.setSubscribeActive(true)
        main.showTab(3)
        main.click(R.id.contactRequestsTextView)
        val flipper = main.card("Смирнова")
        assertEquals(1, flipper.displayedChild)
        assertEquals("Заявка удалена", toastAfter { main.click(R.id.rejectContactRequestButton) })
        settle { flipper.displayedChild == 0 }
        assertEquals("4", act(me(), "GET", "contact/get-profile", "id" to olga, "isTemplate" to 0)["friendStatus"].asString)

        // The card stays open, so the send button acts on the same profile the rejection just
        // changed, and the same flipper object is watched.
        main.click(R.id.sendContactRequestButton)
        settle { flipper.visibility == View.GONE }
        assertEquals(listOf(me()), act(olga, "GET", "contact/get-invite-list").ids())

        // This approval happens on the server only. The app sees it when the requests list and the
        // card are loaded again after going back.
        act(olga, "POST", "contact/approve-invite", "fromUserId" to me())
        main.onBackPressed()
        // Uses held rather than rows, because an empty adapter lays out no children and rows is
        // also empty while the view is missing. held == 0 shows a loaded, empty list.
        settle { main.screen(R.id.contactsTab) is ContactRequestsFragment && main.held(R.id.contactsTab) == 0 }
        main.onBackPressed()
        settle { main.screen(R.id.contactsTab) is ContactsFragment }
        val again = main.card("Смирнова")
        settle { again.displayedChild == 2 }
        main.click(R.id.removeFromContactsButton)
        settle { again.displayedChild == 0 }
        assertTrue(act(olga, "GET", "contact/get-list", "withTemplates" to 0).ids().isEmpty())
    }

    /**
     * Neither seeded user is a contact, yet the search screen lists both. setQuery with submit
     * false only changes the text, so each call checks that the list follows typing. "ольг"
     * matches the lower-cased first name, and "petr@" matches by email alone.
     */
    @Test
    fun f4SearchFollowsEachKeystroke() {
        val main = mainAs()
        seedOther()
        seedOther("petr@example.com", "Пётр", "Козлов")
        storage.setSubscribeActive(true)
        main.showTab(3)
        main.click(R.id.findAndAdContactTextView)
        settle { main.screen(R.id.contactsTab) is ContactsSearchFragment && main.rows(R.id.contactsTab).size == 2 }
        // The search item exists only once the search screen has put its menu on the toolbar, so
        // this settles on it before reading actionView.
        settle { main.toolbar?.menu?.findItem(R.id.menuSearch) != null }
        val search = main.toolbar!!.menu.findItem(R.id.menuSearch).actionView as SearchView
        search.setQuery("ольг", false)
        settle { main.rows(R.id.contactsTab) == listOf("Смирнова Ольга  ") }
        search.setQuery("petr@", false)
        settle { main.rows(R.id.contactsTab) == listOf("Козлов Пётр  ") }
    }

    /**
     * Seeds three relations: an incoming request, an outgoing request and a friendship. The
     * contacts list shows only the friend and the requests list only the incoming request, so the
     * outgoing one appears in neither. Accepting flips the card to child 2, and after two backs
     * the new contact is listed above the older one.
     */
    @Test
    fun f5IncomingRequestsAcceptedBecomeContacts() {
        val main = mainAs()
        val olga = seedOther()
        act(olga, "POST", "contact/add-invite", "userId" to me())
        act(me(), "POST", "contact/add-invite", "userId" to seedOther("petr@example.com", "Пётр", "Козлов"))
        befriend(seedOther("anna@example.com", "Анна", "Иванова"), me())
        storage.setSubscribeActive(true)
        main.showTab(3)
        settle { main.rows(R.id.contactsTab) == listOf("Иванова Анна  ") }
        main.click(R.id.contactRequestsTextView)
        settle { main.screen(R.id.contactsTab) is ContactRequestsFragment && main.rows(R.id.contactsTab).isNotEmpty() }
        assertEquals(listOf("Смирнова Ольга  "), main.rows(R.id.contactsTab))
        val flipper = main.card("Смирнова")
        main.click(R.id.applyContactRequestButton)
        settle { flipper.displayedChild == 2 }
        assertEquals(listOf(me()), act(olga, "GET", "contact/get-list", "withTemplates" to 1).ids())
        main.onBackPressed()
        settle { main.screen(R.id.contactsTab) is ContactRequestsFragment && main.held(R.id.contactsTab) == 0 }
        main.onBackPressed()
        settle { main.rows(R.id.contactsTab) == listOf("Смирнова Ольга  ", "Иванова Анна  ") }
    }

    @Test
    fun f6CreatedTemplateJoinsTheContactList() {
        val main = mainAs()
        befriend(seedOther(), me())
        storage.setSubscribeActive(true)
        main.showTab(3)
        settle { main.rows(R.id.contactsTab) == listOf("Смирнова Ольга  ") }
        main.click(R.id.createTemplateTextView)
        settle { main.screen(R.id.contactsTab) is CreateTemplateFragment }
        // As the stored profile bears out, secondNameEditText holds the last name and
        // surnameEditText the middle name, which comes back as middleName "Ильич".
        listOf(R.id.emailEditText to "petr@example.com", R.id.phoneEditText to "+79007654321", R.id.secondNameEditText to "Козлов",
            R.id.firstNameEditText to "Пётр", R.id.surnameEditText to "Ильич").forEach { main.find<EditText>(R.id.contactsTab, it.first).setText(it.second) }
        // Both picks hand back items with id 2. The ids, not the titles, are what the server
        // stores as role and accountStatus.
        main.pickFor(R.id.contactsTab, R.id.roleEditText, SimplePickItem(2, "Заказчик"))
        main.pickFor(R.id.contactsTab, R.id.userStatusEditText, SimplePickItem(2, "Юридическое лицо"))
        assertEquals("Заказчик", main.find<EditText>(R.id.contactsTab, R.id.roleEditText).text.toString())
        assertEquals("Шаблон создан", toastAfter { main.find<View>(R.id.contactsTab, R.id.createTemplateButton).performClick() })
        settle { main.screen(R.id.contactsTab) is ContactsFragment }
        // Reads the newest template as the last id of the list with templates, the same ordering
        // template() relies on.
        val stored = act(me(), "GET", "contact/get-profile", "id" to act(me(), "GET", "contact/get-list", "withTemplates" to 1).ids().last(), "isTemplate" to 1)
        assertEquals(listOf("Ильич", "2", "2"), listOf("middleName", "role", "accountStatus").map { stored[it].asString })
        // With a middle name the row reads "Козлов Пётр Ильич (шаблон)", with single spaces
        // throughout.
        settle { main.rows(R.id.contactsTab) == listOf("Смирнова Ольга  ", "Козлов Пётр Ильич (шаблон)") }
    }

    /**
     * Edits one template in two ways and checks the server after each. A role picked on its card
     * row is saved at once, and the first toolbar item opens FillUserInfoActivity, whose name and
     * address land on the template. Deleting from the card then empties both the list and the
     * server.
     */
    @Test
    fun f7TemplateEditedByRowsAndFormThenDeleted() {
        val main = mainAs()
        val id = template(me())
        val stored = { act(me(), "GET", "contact/get-profile", "id" to id, "isTemplate" to 1) }
        main.showTab(3)
        main.card("Козлов")
        main.pickFor(R.id.contactsTab, R.id.profileRoleTextView, SimplePickItem(2, "Заказчик"))
        settle { main.find<TextView>(R.id.contactsTab, R.id.profileRoleTextView).text.contains("Заказчик") }
        assertEquals(2, stored()["role"].asInt)

        // The first toolbar item is taken by position, so this waits until the menu is built and
        // that item is visible.
        settle { main.toolbar!!.menu.size() > 0 && main.toolbar!!.menu.getItem(0).isVisible }
        main.toolbar!!.menu.performIdentifierAction(main.toolbar!!.menu.getItem(0).itemId, 0)
        // The form is opened from the intent MainActivity started, and the test settles on it
        // finishing before reading the server.
        val form = open(FillUserInfoActivity::class.java, main.started())
        form.type(R.id.nameEditText, "Козлов П. И.")
        form.type(R.id.addressEditText, "Тверь")
        form.click(R.id.nextButton)
        settle { form.isFinishing }
        assertEquals(listOf("Козлов П. И.", "Тверь"), listOf("name", "address").map { stored()[it].asString })

        assertEquals("Шаблон удалён", toastAfter { main.click(R.id.removeTemplateButton) })
        settle { main.screen(R.id.contactsTab) is ContactsFragment && main.held(R.id.contactsTab) == 0 }
        assertTrue(act(me(), "GET", "contact/get-list", "withTemplates" to 1).ids().isEmpty())
    }

    /**
     * Naming a group in the dialog creates the chat on the server and opens ContactsListFragment
     * holding it as groupChat. Its rows offer only the real contact, leaving out the template
     * seeded beside it, and the send-invites button is shown.
     */
    @Test
    fun f8GroupChatCreatedThenContactsOfferedForInvites() {
        val main = mainAs()
        befriend(seedOther(), me())
        template(me())
        storage.setSubscribeActive(true)
        main.showTab(3)
        main.click(R.id.createGroupTextView)
        settle { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.editText)!!.setText("Ремонт")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { (main.screen(R.id.contactsTab) as? ContactsListFragment)?.groupChat?.name == "Ремонт" }
        settle { main.rows(R.id.contactsTab) == listOf("Смирнова Ольга  ") }
        assertEquals(View.VISIBLE, main.find<View>(R.id.contactsTab, R.id.sendInvitesToChatButton).visibility)
        assertEquals(listOf("Ремонт"), act(me(), "GET", "chat/get-list").getAsJsonArray("list").map { it.asJsonObject["name"].asString })
    }

    /**
     * The other user creates both chats and invites the signed-in user to each. Accepting the
     * first moves it into the chats list, titled with the chat name and its members' names in
     * brackets. Rejecting the second clears the invites list, while the chats list keeps only the
     * accepted chat.
     */
    @Test
    fun e1ChatsAndInvitationsAcceptedOrRejected() {
        val main = mainAs()
        val olga = seedOther()
        listOf("Бригада", "Смета").forEach {
            act(olga, "POST", "chat/add-invite", "userIds" to "[${me()}]", "chatId" to act(olga, "POST", "chat/create", "name" to it)["id"].asInt)
        }
        main.showTab(2)
        settle { main.rows(R.id.chatsTab, R.id.chatInvitesRecyclerView).size == 2 }
        assertEquals("Ольга приглашает вас в чат «Бригада»", main.rows(R.id.chatsTab, R.id.chatInvitesRecyclerView)[0])
        // child taps the accept text inside the invite's row, not the row itself.
        main.tapRow(R.id.chatsTab, "Бригада", R.id.chatInvitesRecyclerView, child = R.id.acceptTextView)
        settle { main.rows(R.id.chatsTab, R.id.chatsRecyclerView) == listOf("Бригада (Ольга, Иван)") }
        main.tapRow(R.id.chatsTab, "Смета", R.id.chatInvitesRecyclerView, child = R.id.rejectTextView)
        settle { main.rows(R.id.chatsTab, R.id.chatInvitesRecyclerView).isEmpty() }
        assertEquals(listOf("Бригада (Ольга, Иван)"), main.rows(R.id.chatsTab, R.id.chatsRecyclerView))
        assertTrue(act(me(), "GET", "chat/get-invite-list").ids().isEmpty())
    }

    /**
     * The adapter lists messages newest first, while the server's message list ends with the
     * newest. The sent message is therefore the adapter's first item and the server list's last.
     */
    @Test
    fun e2MessagesOfOneShowToTheOther() {
        val main = mainAs()
        val olga = seedOther()
        val chat = chatOf(olga, me())
        act(olga, "POST", "chat/send-message", "chatId" to chat, "message" to "Привет")
        storage.setSubscribeActive(true)
        main.showTab(2)
        main.tapRow(R.id.chatsTab, "Бригада", R.id.chatsRecyclerView)
        settle { main.screen(R.id.chatsTab) is ChatDetailsFragment && main.messages() == listOf("Привет") }
        main.find<EditText>(R.id.chatsTab, R.id.messageEditText).setText("Здравствуйте")
        main.click(R.id.sendImageView)
        settle { main.messages() == listOf("Здравствуйте", "Привет") }
        val last = act(olga, "GET", "chat/get-message-list", "chatId" to chat).getAsJsonArray("list").last().asJsonObject
        assertEquals(listOf("Здравствуйте", me()), listOf(last["message"].asString, last["user"].asJsonObject["id"].asInt))

        // Olga's answer arrives live, as the message push hands it over.
        val answer = act(olga, "POST", "chat/send-message", "chatId" to chat, "message" to "Как дела?")
        // The callback passed with the event records whether it was called. It stays false when
        // the message is shown in the open chat.
        var notified = false
        // The send-message answer is parsed into ChatMessage with the app's own Gson, so the event
        // carries the message as the server returned it.
        EventBus.getDefault().post(NewMessageEvent(chat, ObjectMapperProvider().value.fromJson(answer, ChatMessage::class.java)) { notified = true })
        settle { main.messages().firstOrNull() == "Как дела?" }
        assertEquals(false, notified)
    }

    /**
     * Both users are contacts, but only the one tapped in the list opened from the chat gets an
     * invite. The send button then returns to the chat screen.
     */
    @Test
    fun e3ContactsInvitedFromTheChat() {
        val main = mainAs()
        val olga = seedOther()
        val petr = seedOther("petr@example.com", "Пётр", "Козлов")
        befriend(olga, me())
        befriend(petr, me())
        act(me(), "POST", "chat/create", "name" to "Бригада")
        storage.setSubscribeActive(true)
        main.showTab(2)
        main.tapRow(R.id.chatsTab, "Бригада", R.id.chatsRecyclerView)
        settle { main.screen(R.id.chatsTab) is ChatDetailsFragment }
        main.click(R.id.addUserImageView)
        settle { main.screen(R.id.chatsTab) is ContactsListFragment }
        main.tapRow(R.id.chatsTab, "Козлов")
        main.find<View>(R.id.chatsTab, R.id.sendInvitesToChatButton).performClick()
        settle { main.screen(R.id.chatsTab) is ChatDetailsFragment }
        // Invite list entries carry the chat under "chat", so its name is read from there.
        assertEquals(listOf("Бригада"), act(petr, "GET", "chat/get-invite-list").getAsJsonArray("list").map { it.asJsonObject["chat"].asJsonObject["name"].asString })
        assertTrue(act(olga, "GET", "chat/get-invite-list").ids().isEmpty())
    }

    /**
     * The invite entry starts a chooser around an ACTION_SEND intent. That intent's text ends with
     * "id=" followed by the app's package name.
     */
    @Test
    fun f9InviteToTheAppSharesText() {
        val main = mainAs()
        main.showTab(3)
        main.click(R.id.inviteContactTextView)
        val chooser = main.started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=${main.packageName}"))
    }
}
