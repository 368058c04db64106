/*
 * Loads contacts or templates through ContactsUseCases and keeps only the items whose template
 * flag matches the requested mode. getContactList stores the mode before starting the request,
 * because showContacts reads it when the results arrive.
 */
package com.dorvevex.smetaonline.activities.pickcontact

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.domain.contacts.ContactsUseCases
import com.dorvevex.smetaonline.data.ext.toInt

class PickContactPresenter : BasePresenterImpl<PickContactView>() {

    private val useCases = ContactsUseCases()
    private var isTemplates = false

    /**
     * For example, in template mode an item with template = false is dropped, and outside template
     * mode it is kept.
     */
    private val showContacts: (List<SmetaUser>) -> Unit = {
        view?.showList(it.filter { item -> if (isTemplates) item.template else !item.template })
    }

    fun getContactList(withTemplates: Boolean) {
        isTemplates = withTemplates
        useCases.execute(BaseObservable(this, showContacts),
            useCases.getContactList(withTemplates.toInt()))
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
    }


}
