/*
 * Lets the presenter push the loaded formula list to the screen.
 */
package com.dorvevex.smetaonline.activities.pickformula

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.MaterialFormula

interface PickFormulaView : BaseView{
    fun showList(pickItemList: List<MaterialFormula>)
}
