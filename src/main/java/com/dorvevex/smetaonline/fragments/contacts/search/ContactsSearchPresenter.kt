/*
 * Runs contact searches through ContactsUseCases and hands each resulting user list to the
 * attached view. Clicks on a user go to the navigator, and disposeSubscriptions releases whatever
 * the use cases hold.
 */
package com.dorvevex.smetaonline.fragments.contacts.search

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.domain.contacts.ContactsUseCases

class ContactsSearchPresenter() : BasePresenterImpl<ContactsSearchView>() {

    private val useCases = ContactsUseCases()

    /**
     * The search string defaults to null and is passed unchanged to searchContact.
     */
    fun getContactList(searchString: CharSequence? = null ) {
        useCases.execute(BaseObservable(this, ::showContacts), useCases.searchContact(searchString))
    }

    fun onUserClick(user: SmetaUser) = navigator?.showUserDetailsView(user)

    private fun showContacts(list: List<SmetaUser>) {
        view?.showItems(list)
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
    }

}
