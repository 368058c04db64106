/*
 * Contract the presenter uses to push loaded works onto the screen.
 */
package com.dorvevex.smetaonline.activities.pickwork

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.OutlayWork

interface PickWorksView : BaseView {
    fun showList(pickItemList: List<OutlayWork>)
}
