/*
 * Lists contacts in one of two modes, chosen by groupChat. With no chat, a click opens the user's
 * details. With a chat, clicks pick users and a visible button sends them invites. On setup it
 * asks the presenter for the list only when the adapter is empty, and the presenter answers
 * through showItems, which fills the adapter and flips between the list and a no-items text. The
 * fragment stays on the event bus from onCreate to onDestroy, so an update event reloads or clears
 * the rows even while the view is gone.
 */
package com.dorvevex.smetaonline.fragments.contacts.list

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ViewFlipper

import androidx.recyclerview.widget.RecyclerView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.SmetaApp
import com.dorvevex.smetaonline.data.UpdateContactListEvent
import com.dorvevex.smetaonline.data.models.GroupChat
import com.dorvevex.smetaonline.data.models.SmetaUser

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactsListFragment : BaseMvpFragment<ContactsListPresenter, ContactsListView>(), ContactsListView {
    companion object {
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }

    private val contactsAdapter = ContactsAdapter()

    /**
     * Must be set before the view is built. It picks the mode, the title, and whether templates
     * are requested, which happens only when it is null.
     */
    var groupChat: GroupChat? = null

    override fun getFragmentPresenter(): ContactsListPresenter = ContactsListPresenter()

    override fun getLayout(): Int = R.layout.fragment_contacts_list

    override fun getTitle(): CharSequence? = SmetaApp.instance?.getString(
        if (groupChat == null) R.string.open else R.string.choice_contact
    )

    override fun initialiseView() {
        contactsAdapter.setOnItemClickListener { item, _, _ ->
            if (groupChat == null) presenter.onUserClick(item)
            else contactsAdapter.onSelectClick(item)
        }

        requireView().findViewById<RecyclerView>(R.id.contactsRecyclerView).adapter = contactsAdapter

        if (groupChat != null) {
            requireView().findViewById<Button>(R.id.sendInvitesToChatButton).visibility = View.VISIBLE
        }

        // The adapter is a field that outlives the view, so a rebuilt view reuses rows already
        // loaded instead of fetching them again.
        if (contactsAdapter.itemCount == 0) {
            presenter.getContactList(groupChat == null)
        }

        // With no chat set, a click on this button does nothing.
        requireView().findViewById<Button>(R.id.sendInvitesToChatButton).setOnClickListener {
            groupChat?.let { chat ->
                presenter.inviteToChat(contactsAdapter.selectedUsers, chat)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateContactListEvent(event: UpdateContactListEvent) {
        // While the view is gone the presenter drops the answer, so the rows are cleared instead
        // and the rebuilt view loads them again.
        if (view == null) contactsAdapter.clear() else presenter.getContactList(groupChat == null)
    }

    override fun showItems(list: List<SmetaUser>) {
        contactsAdapter.setItems(list)
        updateView()
    }

    /**
     * displayedChild indexes the flipper's children: 0 shows the list and 1 shows the empty text.
     */
    private fun updateView() {
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild =
            if (contactsAdapter.itemCount > 0) FLIPPER_LIST else FLIPPER_NO_ITEMS_TEXT
    }
}
