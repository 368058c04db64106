/*
 * Callbacks the presenter uses to show a looked-up price and the admin-price hint.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.edit_cost

import com.dorvevex.smetaonline.base.BaseView

interface WorkEditCostView: BaseView {
    fun showWorkCostByRegion(regionId: Int, price: Float)
    fun showAdminPriceShowcase()
}
