/*
 * Sends person or firm edits through EditProfileUseCase and decides what happens after a
 * successful save. Each edit builds a BaseObservable tied to this presenter whose success handler
 * ignores the MessageResponse and runs editPersonSuccess. A non-null templateId selects the
 * template variant of the use case call. disposeSubscriptions releases the use case's work.
 */
package com.dorvevex.smetaonline.activities.fillinfo

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.UpdateContactListEvent
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.domain.signup.EditProfileUseCase
import org.greenrobot.eventbus.EventBus

class FillUserInfoPresenter : BasePresenterImpl<FillUserInfoView>() {

    private val useCases = EditProfileUseCase()

    /**
     * Shared success handler for both forms. Without a templateId the flow moves on to the
     * upload-files screen with the same status. With one, it posts UpdateContactListEvent and
     * closes the view. A null navigator or view skips its call.
     */
    private val editPersonSuccess = { simplePickItem: SimplePickItem?, templateId: Int? ->
        if (templateId == null) navigator?.showUploadFilesView(simplePickItem)
        else {
            EventBus.getDefault().post(UpdateContactListEvent())
            view?.closeView()
        }
    }

    fun editFirmProfile(
        simplePickItem: SimplePickItem?, firmName: String, firmAddress: String, position: String, ogrn: String,
        inn: String, kpp: String, bank: String, account: String, corrAccount: String,
        bik: String, okpo: String, templateId: Int?
    ) {
        val observable = BaseObservable(this, { _: MessageResponse -> editPersonSuccess(simplePickItem, templateId) })
        // For example, templateId 5 calls editFirmTemplate(5, …), while null calls editFirmProfile
        // with the same eleven fields.
        val result = if (templateId != null)
            useCases.editFirmTemplate(templateId, firmName, firmAddress ,position ,ogrn ,inn ,kpp ,bank ,
                    account ,corrAccount ,bik, okpo)
        else
            useCases.editFirmProfile(firmName, firmAddress ,position ,ogrn ,inn ,kpp ,bank ,
                    account ,corrAccount ,bik, okpo)
        useCases.execute(observable, result)
    }

    fun editPersonProfile(simplePickItem: SimplePickItem?, name: String, address: String, aboutPerson: String,
                          otherInfo: String, templateId: Int?) {
        val observable = BaseObservable(this, { _: MessageResponse -> editPersonSuccess(simplePickItem, templateId) })
        val result = if (templateId != null)
            useCases.editPersonTemplate(templateId, name, address, aboutPerson, otherInfo)
        else
            useCases.editPersonProfile(name, address, aboutPerson, otherInfo)
        useCases.execute(observable, result)
    }

    /**
     * Skipping reaches the same next screen as a successful non-template save, but sends no data.
     */
    fun clickSkipButton(simplePickItem: SimplePickItem?) {
        navigator?.showUploadFilesView(simplePickItem)
    }

    override fun disposeSubscriptions() = useCases.dispose()
}
