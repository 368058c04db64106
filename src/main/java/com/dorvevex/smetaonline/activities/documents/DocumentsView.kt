/*
 * Contract the presenter drives: toggling the Ptr indicator, showing the document list and asking
 * to confirm a delete.
 */
package com.dorvevex.smetaonline.activities.documents

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult

interface DocumentsView : BaseView {
    fun showPtrIndicator(isVisible: Boolean)

    fun showItems(list: List<GenerateDocumentResult>)

    fun showDeleteDialog(document: GenerateDocumentResult)
}
