/*
 * Lets the user search contacts from the toolbar, shows the matches as a list and opens user
 * details on tap. The fragment adds a SearchView to the toolbar menu and acts as its listener.
 * Every text change is stored and sent to the presenter, whose answer comes back through showItems
 * and then picks between the list and an empty-state text. The last query outlives the menu, so a
 * rebuilt toolbar gets its text back.
 */
package com.dorvevex.smetaonline.fragments.contacts.search

import android.app.SearchManager
import android.content.Context
import android.os.Handler
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.fragments.contacts.list.ContactsAdapter
import kotlinx.android.synthetic.main.fragment_contacts_search.*

class ContactsSearchFragment : BaseMvpFragment<ContactsSearchPresenter, ContactsSearchView>(),
    ContactsSearchView, SearchView.OnQueryTextListener {

    private val contactsAdapter = ContactsAdapter()
    // Holds the last text seen by onQueryTextChange and is used to refill the search field when
    // the menu is created again.
    private var lastQuery: String? = null
    private var searchView: SearchView? = null

    override fun getFragmentPresenter(): ContactsSearchPresenter = ContactsSearchPresenter()

    override fun getTitle(): CharSequence? {
        return getString(R.string.search_contacts)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_contacts_search
    }

    override fun initialiseView() {
        contactsAdapter.setOnItemClickListener { smetaUser, _, _ ->
            presenter.onUserClick(smetaUser)
        }
        contactsRecyclerView.adapter = contactsAdapter
        // The adapter lives with the fragment, so a rebuilt view keeps its rows, and only an empty
        // adapter triggers the initial load.
        if (contactsAdapter.itemCount == 0) presenter.getContactList()
    }

    override fun onCreateFragmentContainerOptionsMenu(toolbar: Toolbar) {
        super.onCreateFragmentContainerOptionsMenu(toolbar)
        val menu = toolbar.menu
        toolbar.inflateMenu(R.menu.menu_search)
        val searchItem = menu?.findItem(R.id.menuSearch)
        val searchManager = context?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchItem?.let { searchView = it.actionView as SearchView }
        searchView?.apply {
            setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
            queryHint = getString(R.string.search_hint)
            setOnQueryTextListener(this@ContactsSearchFragment)
        }
        searchView?.setIconifiedByDefault(false)
        if (!lastQuery.isNullOrEmpty()) {
            // Passing false fills the field without submitting, but the text change still reaches
            // onQueryTextChange, which reloads results for that query.
            searchView?.setQuery(lastQuery, false)
            Handler().postDelayed({ searchItem?.expandActionView() }, 1000)
        }
    }

    override fun onQueryTextChange(query: String?): Boolean {
        lastQuery = query
        presenter.getContactList(query)
        // Each change starts a new load, including one that empties the field; returning false
        // leaves suggestion handling to SearchView.
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submission to SearchView, which with searchable info set sends
        // the search intent to the activity.
        return false
    }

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
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }
}
