/*
 * Contract the presenter uses to push a loaded pick list to the screen.
 */
package com.dorvevex.smetaonline.activities.pickitem

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.SimplePickItem

interface PickSimpleItemView: BaseView {
    fun showList(pickItemList: List<SimplePickItem>)
}
