/*
 * Lets the presenter hand each loaded or uploaded attachment to the screen.
 */
package com.dorvevex.smetaonline.activities.uploadfiles

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.AttachmentResponse

interface UploadFilesView : BaseView {

    fun showAttachment(attachmentResponse: AttachmentResponse)
}
