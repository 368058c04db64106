/*
 * Loads contact requests through the use cases and hands them to the attached view, and sends
 * tapped users to the navigator.
 */
package com.dorvevex.smetaonline.fragments.contacts.requests

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.domain.contacts.ContactsUseCases

class ContactRequestsPresenter : BasePresenterImpl<ContactRequestsView>() {

    private val useCases = ContactsUseCases()
    /**
     * The lambda reads view when the result arrives, so a result that lands after detaching is
     * dropped.
     */
    private val showContacts: (List<SmetaUser>) -> Unit = { view?.showItems(it) }

    fun getRequestsContactList() {
        useCases.execute(BaseObservable(this, showContacts), useCases.getRequestsContactList())
    }

    fun onUserClick(user: SmetaUser) = navigator?.showUserDetailsView(user)

    override fun disposeSubscriptions() = useCases.dispose()
}
