/*
 * Validates the outlay edit form and sends each edit, contact or project change through one shared
 * OutlaysUseCases instance, passing results back to an EditOutlayView. Each action wraps a
 * use-case request in a BaseObservable tied to this presenter, together with a success lambda;
 * some of these lambdas call the view and some do nothing. Every view call uses a safe call, so a
 * result that arrives while no view is attached is dropped. disposeSubscriptions hands cleanup to
 * that same use-case instance.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.edit

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

class EditOutlayPresenter : BasePresenterImpl<EditOutlayView>() {

    private var outlay: Outlay? = null

    /**
     * Shared by editOutlay and editOutlayMaterial. It ignores the returned Outlay and only tells
     * the view that the save finished.
     */
    private val editSuccess: (Outlay) -> Unit = {
        view?.onSaveOutlay()
    }

    private val useCases = OutlaysUseCases()

    /**
     * Stores the outlay and shows it at once. With no view attached, the outlay is only stored.
     */
    fun setOutlay(outlay: Outlay) {
        this.outlay = outlay
        view?.showOutlayInfo(outlay)
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
    }

    fun editOutlay(
        id: Int,
        name: String,
        selectedProject: SimplePickItem?,
        selectedContact: SmetaUser?,
        description: String,
        ratio: Float,
        vatType: SimplePickItem,
        ndsValue: Int?,
        profit: Float?,
        overheads: Float?,
        winterMarkup: Float?,
        acceleratedWork: Float?,
        discount: Float?
    ) {

        // Only the name is required. A name made only of spaces still passes, because isEmpty does
        // not trim.
        if (name.isEmpty()) {
            view?.fillAllFieldsError()
            return
        }

        // An empty description is sent as "Нет" ("none")
        val description = if (description.isNotEmpty()) {
            description
        } else {
            "Нет"
        }

        // Optional values are flattened before sending: a null project, contact, VAT id or markup
        // becomes 0 or 0f. For example, with no project picked and a null discount, the request
        // carries project id 0 and discount 0f.
        useCases.execute(
            BaseObservable(
                this,
                editSuccess
            ),
            useCases.editOutlay(
                id,
                name,
                selectedProject?.id ?: 0,
                selectedContact?.id ?: 0,
                description,
                ratio,
                vatType.id ?: 0,
                ndsValue ?: 0,
                profit ?: 0f,
                overheads ?: 0f,
                winterMarkup ?: 0f,
                acceleratedWork ?: 0f,
                discount ?: 0f
            )
        )
    }

    /**
     * Same validation and defaults as editOutlay, but it sends materialRatio and materialDiscount
     * in place of the ratio and markup fields.
     */
    fun editOutlayMaterial(
        id: Int,
        name: String,
        selectedProject: SimplePickItem?,
        selectedContact: SmetaUser?,
        description: String,
        vatType: SimplePickItem,
        ndsValue: Int?,
        materialRatio: Float,
        materialDiscount: Float?
    ) {

        if (name.isEmpty()) {
            view?.fillAllFieldsError()
            return
        }

        // An empty description is sent as "Нет" ("none")
        val description = if (description.isNotEmpty()) {
            description
        } else {
            "Нет"
        }

        useCases.execute(
            BaseObservable(
                this,
                editSuccess
            ),
            useCases.editOutlayMaterial(
                id,
                name,
                selectedProject?.id ?: 0,
                selectedContact?.id ?: 0,
                description,
                vatType.id ?: 0,
                ndsValue ?: 0,
                materialRatio,
                materialDiscount ?: 0f
            )
        )
    }

    /**
     * The result is ignored here and in setOutlayWithoutContact, so the view gets no callback for
     * either.
     */
    fun setMyContactToOutlay(outlayId: Int) {
        useCases.execute(
            BaseObservable(
                this,
                { result -> }
            ),
            useCases.setMyContactToOutlay(outlayId)
        )
    }

    fun setOutlayWithoutContact(outlayId: Int) {
        useCases.execute(
            BaseObservable(
                this,
                { result -> }
            ),
            useCases.setOutlayWithoutContact(outlayId)
        )
    }

    /**
     * Forwards the four flags from the dialog's Requisites value, in the order the use case takes
     * them.
     */
    fun setRequisitesValue(
        outlayId: Int,
        selectedRequisites: SelectRequisitesDialog.Requisites
    ) {
        useCases.execute(
            BaseObservable(
                this,
                {}
            ),
            useCases.setRequisitesValue(
                outlayId,
                selectedRequisites.hasRequisitesType,
                selectedRequisites.withStamp,
                selectedRequisites.withSignature,
                selectedRequisites.withLogo
            )
        )
    }

    /**
     * On success the view gets the contact that was passed in, not data from the response.
     * setContactTemplateId does the same.
     */
    fun setContactId(outlayId: Int, contact: SmetaUser) {
        useCases.execute(
            BaseObservable(
                this,
                { outlayResult ->
                    view?.onUpdateContact(contact)
                }
            ),
            useCases.setContactId(outlayId, contact.id)
        )
    }

    fun setContactTemplateId(outlayId: Int, contact: SmetaUser) {
        useCases.execute(
            BaseObservable(
                this,
                { outlayResult ->
                    view?.onUpdateContact(contact)
                }
            ),
            useCases.setContactTemplateId(outlayId, contact.id)
        )
    }

    /**
     * The view receives response.data, the created project as a pick item.
     */
    fun onClickCreateProject(name: String) {
        useCases.execute(
            BaseObservable(
                this,
                { response ->
                    view?.onCreateProject(response.data)
                }
            ),
            useCases.createProject(name)
        )
    }

}
