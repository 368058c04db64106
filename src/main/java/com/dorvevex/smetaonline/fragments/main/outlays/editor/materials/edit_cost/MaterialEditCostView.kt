/*
 * Screen callbacks that show a looked-up regional price and the admin-price showcase.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.edit_cost

import com.dorvevex.smetaonline.base.BaseView

interface MaterialEditCostView : BaseView {
    fun showMaterialCostByRegion(regionId: Int, price : Float)
    fun showAdminPriceShowcase()
}
