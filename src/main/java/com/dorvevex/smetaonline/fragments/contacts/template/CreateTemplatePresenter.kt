/*
 * Validates a new contact template and, when it is complete, sends it through ContactsUseCases. On
 * success it posts UpdateContactListEvent on the default EventBus so contact lists can reload,
 * then tells the view it is done.
 */
package com.dorvevex.smetaonline.fragments.contacts.template

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.UpdateContactListEvent
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.domain.contacts.ContactsUseCases
import org.greenrobot.eventbus.EventBus

class CreateTemplatePresenter() : BasePresenterImpl<CreateTemplateView>() {

    private val useCases = ContactsUseCases()


    fun addContactTemplate(
        email: String,
        phone: String,
        firstName: String,
        middleName: String,
        lastName: String,
        accountType: SimplePickItem?,
        accountStatus: SimplePickItem?
    ) {

        // Every text field must be non-empty and both picks must be present; text made only of
        // spaces passes this check.
        if (accountType == null || accountStatus == null || email.isEmpty() || phone.isEmpty() || firstName.isEmpty() || middleName.isEmpty() || lastName.isEmpty()) {
            view?.showMessage(R.string.fill_all_fields)
            return
        }

        // The event is posted before successCreateTemplate, whose fragment then leaves the screen.
        useCases.execute(BaseObservable<MessageResponse>(presenter = this, onSuccess = {
            EventBus.getDefault().post(UpdateContactListEvent())
            view?.successCreateTemplate()
        }), useCases.addContactTemplate(email, phone, firstName, middleName, lastName, accountType, accountStatus))
    }

    /**
     * Hands disposal of pending requests to the use cases.
     */
    override fun disposeSubscriptions() {
        useCases.dispose()
    }

}
