/*
 * Uploads a file from a local path under a given AttachmentType and lists the user's attachments;
 * both calls go straight to serverStorage and come back as Single results.
 */
package com.dorvevex.smetaonline.domain.signup

import com.dorvevex.smetaonline.data.models.AttachmentResponse
import com.dorvevex.smetaonline.data.models.AttachmentType
import com.dorvevex.smetaonline.domain.UseCase

import io.reactivex.Single

class UploadFilesUseCase : UseCase() {

    fun uploadFile(
            path: String,
            attachmentType: AttachmentType
    ): Single<AttachmentResponse> {
        return serverStorage.uploadFile(path, attachmentType)
    }

    fun getUserAttachmentList(): Single<List<AttachmentResponse>> {
        return serverStorage.getUserAttachmentList()
    }


}
