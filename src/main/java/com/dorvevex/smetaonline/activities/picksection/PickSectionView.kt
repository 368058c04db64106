/*
 * This is the contract the presenter uses to deliver loaded work sections.
 */
package com.dorvevex.smetaonline.activities.picksection

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.WorkSection

interface PickSectionView : BaseView {
    fun showList(pickItemList: List<WorkSection>)
}
