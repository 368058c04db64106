/*
 * Callbacks the presenter uses to show the work list, a change to the flag and the materials
 * showcase.
 */
package com.dorvevex.smetaonline.fragments.main.works

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.OutlayWork

interface WorkListView : BaseView {
    fun showItems(list: List<OutlayWork>, isOnlyFromEstimates: Boolean)

    fun onUpdateOnlyFromEstimates(value: Boolean)

    fun showMaterialsShowcase()
}
