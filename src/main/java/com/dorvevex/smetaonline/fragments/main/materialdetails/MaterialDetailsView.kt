/*
 * Callbacks the presenter uses to update the material details screen with formulas, materials, one
 * edited material and two tutorial hints.
 */
package com.dorvevex.smetaonline.fragments.main.materialdetails

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.OutlayMaterial

interface MaterialDetailsView : BaseView {

  fun showItems(list: List<MaterialFormula>)
  fun showMaterials(materials: List<OutlayMaterial>)
  fun showAdviceShowcase()
  fun showListShowcase()
  fun showEditedMaterial(outlayMaterial: OutlayMaterial)
}
