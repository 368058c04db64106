/*
 * Contract the outlays screen implements: it shows the outlay list, edit and delete dialogs for
 * one outlay, and four showcase hints.
 */
package com.dorvevex.smetaonline.fragments.main.outlays

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.Outlay

interface OutlaysView : BaseView {

    fun showItems(items: List<Outlay>)

    fun showEditDialog(outlay: Outlay)

    fun showDeleteDialog(outlay: Outlay)

    fun showAddOutlayShowcase()

    fun showFilterOutlayShowcase()

    fun showEditOutlayShowcase()

    fun showOutlayShowcase()

}
