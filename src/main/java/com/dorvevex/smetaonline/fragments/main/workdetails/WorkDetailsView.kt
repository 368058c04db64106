/*
 * Callbacks the work details presenter uses to show the work, its related works and an edited
 * related work, to start two showcases, and to close the screen.
 */
package com.dorvevex.smetaonline.fragments.main.workdetails

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.OutlayWork

interface WorkDetailsView : BaseView {
    fun showAddedWorkDetails(addedOutlayWork: AddedOutlayWork)

    fun showWorkDetails(outlayWork: OutlayWork)

    fun showRelatedWorks(relatedWorks: List<AddedOutlayWork>)

    fun showEditRelatedWork(editedOutlayWork: AddedOutlayWork)

    fun showCalculatorShowcase()

    fun showAdviceShowcase()

}
