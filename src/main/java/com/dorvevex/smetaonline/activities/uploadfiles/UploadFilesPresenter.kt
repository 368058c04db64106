/*
 * Connects the upload screen to UploadFilesUseCase. Uploads and list loads run through
 * useCases.execute with a BaseObservable, and every resulting AttachmentResponse reaches the view
 * through the shared showAttachment lambda.
 */
package com.dorvevex.smetaonline.activities.uploadfiles

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.AttachmentResponse
import com.dorvevex.smetaonline.data.models.AttachmentType
import com.dorvevex.smetaonline.domain.signup.UploadFilesUseCase

class UploadFilesPresenter : BasePresenterImpl<UploadFilesView>() {

    private val useCases = UploadFilesUseCase()

    /**
     * The view is nullable, so results that arrive while no view is attached are dropped.
     */
    private val showAttachment: (AttachmentResponse) -> Unit = {
        view?.showAttachment(it)
    }

    fun uploadAttachment(path: String, attachmentType: AttachmentType) {
        useCases.execute(BaseObservable(this, showAttachment), useCases.uploadFile(path, attachmentType))
    }

    fun getUserAttachmentList() {
        useCases.execute(BaseObservable(this, { t: List<AttachmentResponse> ->
            t.forEach { showAttachment.invoke(it) }
        }), useCases.getUserAttachmentList())
    }

    fun clickNextButton() {
        navigator?.showMainView()
    }

    override fun disposeSubscriptions() {
        // Releases the use case's running requests when the presenter disposes its subscriptions.
        useCases.dispose()
    }

}
