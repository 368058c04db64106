/*
 * Lets the presenter hand the activity the list to display.
 */
package com.dorvevex.smetaonline.activities.pickcontact

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.SmetaUser

interface PickContactView : BaseView {
    fun showList(pickItemList: List<SmetaUser>)
}
