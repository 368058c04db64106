/*
 * Checks rules of the contacts and chats screens rather than whole jobs. These cover which card
 * buttons each relation shows, how chat messages page, what the subscription gate blocks, and what
 * incomplete input and stale requests leave unchanged. They also check that a chat opened from a
 * push is not opened again, and when the pager hint appears. The tests reuse the helpers of
 * ContactChatTest, so the server is reset before each test and other users act through act.
 */
package com.dorvevex.smetaonline

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.fragments.chatdetails.ChatDetailsFragment
import com.dorvevex.smetaonline.fragments.chatdetails.ChatMessagesAdapter
import com.dorvevex.smetaonline.fragments.chats.ChatsFragment
import com.dorvevex.smetaonline.fragments.contacts.ContactsFragment
import com.dorvevex.smetaonline.fragments.contacts.details.UserDetailsFragment
import com.dorvevex.smetaonline.fragments.contacts.list.ContactsListFragment
import com.dorvevex.smetaonline.fragments.contacts.search.ContactsSearchFragment
import com.dorvevex.smetaonline.fragments.contacts.template.CreateTemplateFragment
import com.github.amlcurran.showcaseview.ShowcaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ContactChatRulesTest : ContactChatTest() {

    @Test
    fun cardButtonsFollowFriendStatus() {
        val main = mainAs()
        val olga = seedOther()
        storage.setSubscribeActive(true)
        main.showTab(3)
        // The flipper child each FriendStatus shows (-1: no buttons), after what the server is told.
        val steps = listOf<Pair<() -> Any, Int>>(
            {} to 0,
            { act(me(), "POST", "contact/add-invite", "userId" to olga) } to -1,
            { act(me(), "POST", "contact/delete-invite", "id" to olga); act(olga, "POST", "contact/add-invite", "userId" to me()) } to 1,
            { act(me(), "POST", "contact/approve-invite", "fromUserId" to olga) } to 2)
        // The steps build on each other: each change leaves the server state the next one starts
        // from, so the list order matters. For example, the third step withdraws the user's own
        // invite before the other user sends one.
        steps.forEach { (change, child) ->
            change()
            // Each time, the card is reached through the search screen, which lists the other user
            // in every relation, including before they are contacts.
            main.click(R.id.findAndAdContactTextView)
            settle { main.screen(R.id.contactsTab) is ContactsSearchFragment }
            val flipper = main.card("Смирнова")
            assertEquals(if (child < 0) View.GONE else View.VISIBLE, flipper.visibility)
            if (child >= 0) assertEquals(child, flipper.displayedChild)
            // Takes two backs: the first leaves the card for the search screen, and the second
            // leaves the search screen for the contacts screen.
            main.onBackPressed()
            main.onBackPressed()
            settle { main.screen(R.id.contactsTab) is ContactsFragment }
        }
    }

    /**
     * One message from the user ("0") and 24 from the other user ("1" to "24") make 25. The first
     * load holds the newest 20, "24" down to "5". Scrolling to position 19, the last loaded row,
     * brings in the remaining five, ending with "0".
     */
    @Test
    fun messagesPageOlderByLastMessageIdUntilNoneLeft() {
        val main = mainAs()
        val olga = seedOther()
        val chat = chatOf(olga, me())
        act(me(), "POST", "chat/send-message", "chatId" to chat, "message" to "0")
        (1..24).forEach { act(olga, "POST", "chat/send-message", "chatId" to chat, "message" to "$it") }
        storage.setSubscribeActive(true)
        main.showTab(2)
        main.tapRow(R.id.chatsTab, "Бригада", R.id.chatsRecyclerView)
        settle { main.screen(R.id.chatsTab) is ChatDetailsFragment && main.messages().isNotEmpty() }
        assertEquals((24 downTo 5).map { "$it" }, main.messages())

        val list = main.find<RecyclerView>(R.id.chatsTab, R.id.messagesRecyclerView)
        list.scrollToPosition(19)
        settle { main.messages().size == 25 }
        assertEquals((24 downTo 0).map { "$it" }, main.messages())
        // Only the oldest message is the user's own, drawn in the "mine" layout.
        assertEquals(listOf(ChatMessagesAdapter.MY_MESSAGE, ChatMessagesAdapter.ANOTHER_MESSAGE),
            listOf(24, 0).map { list.adapter!!.getItemViewType(it) })
    }

    /**
     * Leaves the subscription off, so each of the three entries shows a dialog and keeps
     * ContactsFragment on top. The dialog's positive button switches the tabs to item 4. Tapping a
     * chat row likewise shows a dialog and keeps ChatsFragment instead of opening the chat.
     */
    @Test
    fun subscriptionGateOffStopsContactAndChatJobs() {
        val main = mainAs()
        val olga = seedOther()
        chatOf(olga, me())
        main.showTab(3)
        listOf(R.id.createTemplateTextView, R.id.createGroupTextView, R.id.contactRequestsTextView).forEach {
            main.click(it)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertTrue(main.screen(R.id.contactsTab) is ContactsFragment)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle { main.tabs.currentItem == 4 }
            // Returns to tab 3 before the next entry, since the dialog's button left the contacts
            // tab.
            main.showTab(3)
        }
        main.showTab(2)
        main.tapRow(R.id.chatsTab, "Бригада", R.id.chatsRecyclerView)
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        assertTrue(main.screen(R.id.chatsTab) is ChatsFragment)
    }

    @Test
    fun incompleteFormsAndStaleRequestsChangeNothing() {
        val main = mainAs()
        val olga = seedOther()
        befriend(olga, me())
        storage.setSubscribeActive(true)
        main.showTab(3)
        main.click(R.id.createTemplateTextView)
        settle { main.screen(R.id.contactsTab) is CreateTemplateFragment }
        // Tapping create on an empty form only toasts fill_all_fields. The server list still holds
        // just the friend, so no template was stored.
        assertEquals(main.getString(R.string.fill_all_fields), toastAfter { main.find<View>(R.id.contactsTab, R.id.createTemplateButton).performClick() })
        assertTrue(act(me(), "GET", "contact/get-list", "withTemplates" to 1).ids() == listOf(olga))

        // No contact picked: no invites go out and the choice stays open.
        main.onBackPressed()
        settle { main.screen(R.id.contactsTab) is ContactsFragment }
        main.click(R.id.createGroupTextView)
        settle { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog is confirmed with its name field untouched, and the contacts list for the
        // group still opens.
        settle { main.screen(R.id.contactsTab) is ContactsListFragment }
        main.find<View>(R.id.contactsTab, R.id.sendInvitesToChatButton).performClick()
        settle { true }
        assertTrue(main.screen(R.id.contactsTab) is ContactsListFragment)
        assertTrue(act(olga, "GET", "chat/get-invite-list").ids().isEmpty())

        // A request withdrawn while its card is open: the server's refusal is shown, nothing changes.
        val petr = seedOther("petr@example.com", "Пётр", "Козлов")
        act(petr, "POST", "contact/add-invite", "userId" to me())
        main.onBackPressed()
        settle { main.screen(R.id.contactsTab) is ContactsFragment }
        main.click(R.id.contactRequestsTextView)
        val flipper = main.card("Козлов")
        act(petr, "POST", "contact/delete-invite", "id" to me())
        // The request is withdrawn on the server after the card has loaded, so the card still
        // offers to apply. The server's refusal is shown as a toast, and the card stays on child
        // 1.
        assertEquals("Заявка не найдена", toastAfter { main.click(R.id.applyContactRequestButton) })
        assertEquals(1, flipper.displayedChild)
        assertTrue(main.screen(R.id.contactsTab) is UserDetailsFragment)
        assertEquals("4", act(me(), "GET", "contact/get-profile", "id" to petr, "isTemplate" to 0)["friendStatus"].asString)
    }

    /**
     * The first activity, started with CHAT_ID_EXTRA, opens the chat details by itself. After it
     * is destroyed, a new MainActivity started without that extra must show the chats list, not
     * the chat again. The settle ends on either outcome, so the assertion below decides.
     */
    @Test
    fun aChatPushOpensItsChatOnlyOnce() {
        mainAs()
        val chat = chatOf(seedOther(), me())
        storage.setSubscribeActive(true)
        val pushed = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("CHAT_ID_EXTRA", chat)).setup()
        settle { pushed.get().screen(R.id.chatsTab) is ChatDetailsFragment }
        pushed.pause().stop().destroy()
        val later = Screens.follow(open(MainActivity::class.java)) as MainActivity
        later.showTab(2)
        settle { later.held(R.id.chatsTab, R.id.chatsRecyclerView) == 1 || later.screen(R.id.chatsTab) is ChatDetailsFragment }
        settle { true }
        assertTrue(later.screen(R.id.chatsTab) is ChatsFragment)
    }

    /**
     * After a card has been opened and closed, moving the pager to its second page brings up a
     * visible ShowcaseView somewhere in the window.
     */
    @Test
    fun menuPageHintShowsAfterReturningFromACard() {
        val main = mainAs()
        befriend(seedOther(), me())
        main.showTab(3)
        main.card("Смирнова")
        main.onBackPressed()
        settle { main.screen(R.id.contactsTab) is ContactsFragment }
        main.find<ViewPager>(R.id.contactsTab, R.id.viewPager).currentItem = 1
        settle { main.window.decorView.descendants().any { it is ShowcaseView && it.isShown } }
    }
}
