/*
 * Contract through which the presenter hands loaded materials to the screen.
 */
package com.dorvevex.smetaonline.fragments.main.materials

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.OutlayMaterial

interface MaterialsListView : BaseView {
    fun showItems(list: List<OutlayMaterial>)
}
