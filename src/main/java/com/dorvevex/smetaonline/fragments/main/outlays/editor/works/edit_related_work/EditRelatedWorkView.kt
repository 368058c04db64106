/*
 * The callbacks the presenter uses to send the loaded list and each add or remove result back to
 * the screen.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.edit_related_work

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.OutlayWork

interface EditRelatedWorkView : BaseView {
    fun showRelatedWorks(relatedWorks: List<OutlayWork>)
    fun onDeleteRelatedWorks(workId: Int)
    fun onAddRelatedWorks(outlayWork: OutlayWork)
}
