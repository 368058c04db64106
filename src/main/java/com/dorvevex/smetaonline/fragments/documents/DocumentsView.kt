/*
 * Callbacks that DocumentsPresenter uses to show showcases, the delete confirmation, the sorted
 * list and the refresh indicator, and to hide the list switch.
 */
package com.dorvevex.smetaonline.fragments.documents

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult

interface DocumentsView : BaseView {


  fun showDocumentsShowcase()

  fun showDocumentSwipeShowcase()

  fun showDeleteDialog(document: GenerateDocumentResult)

  fun showItems(list: List<GenerateDocumentResult>)

  fun showPtrIndicator(active: Boolean)

  fun hideSwitch()

}
