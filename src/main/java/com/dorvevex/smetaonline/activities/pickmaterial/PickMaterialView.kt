/*
 * This is the contract the presenter uses to hand the loaded materials to the screen.
 */
package com.dorvevex.smetaonline.activities.pickmaterial

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.OutlayMaterial

interface PickMaterialView : BaseView {
    fun showList(pickItemList: List<OutlayMaterial>)
}
