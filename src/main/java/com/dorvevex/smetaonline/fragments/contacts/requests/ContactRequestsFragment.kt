/*
 * Shows incoming contact requests as a list and opens a user's details when a row is tapped. The
 * fragment creates its presenter, which loads the requests and returns them through showItems. The
 * adapter then fills the list, and updateView switches between the list and an empty-state text.
 * The fragment stays on the event bus for its whole life, so a contact-list update either reloads
 * the requests or, while no view exists, clears them.
 */
package com.dorvevex.smetaonline.fragments.contacts.requests

import android.os.Bundle
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.UpdateContactListEvent
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.fragments.contacts.list.ContactsAdapter
import kotlinx.android.synthetic.main.fragment_contact_requests.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactRequestsFragment : BaseMvpFragment<ContactRequestsPresenter, ContactRequestsView>(),
    ContactRequestsView {

    /**
     * The fragment holds the adapter, not the view, so rows survive a view rebuild and
     * initialiseView only asks for data when the adapter is empty.
     */
    private val contactsAdapter = ContactsAdapter()

    override fun getFragmentPresenter(): ContactRequestsPresenter {
        return ContactRequestsPresenter()
    }

    override fun getTitle(): CharSequence? {
        return getString(R.string.contact_requests)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_contact_requests
    }

    override fun initialiseView() {
        contactsAdapter.setOnItemClickListener { smetaUser, _, _ ->
            presenter.onUserClick(smetaUser)
        }
        contactsRecyclerView.adapter = contactsAdapter
        if (contactsAdapter.itemCount == 0) presenter.getRequestsContactList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts until onDestroy, so events also arrive while the view is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread because the handler reaches the presenter and, through it, the
     * adapter and views. While the view is gone the presenter drops the answer, so the rows are
     * cleared instead and the rebuilt view loads them again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateContactListEvent(event: UpdateContactListEvent) =
        if (view == null) contactsAdapter.clear() else presenter.getRequestsContactList()

    override fun showItems(list: List<SmetaUser>) {
        contactsAdapter.setItems(list)
        updateView()
    }

    private fun updateView() {
        viewFlipper?.let { vf ->
            vf.displayedChild = when {
                contactsAdapter.itemCount > 0 -> FLIPPER_LIST
                else -> FLIPPER_NO_ITEMS_TEXT
            }
        }
    }

    companion object {
        /**
         * These are child indexes of the ViewFlipper and must match the order of its children in
         * the layout; an empty list shows index 1.
         */
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }
}
