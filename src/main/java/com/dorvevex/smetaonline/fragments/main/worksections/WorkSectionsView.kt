/*
 * Declares what a work-sections view must do besides BaseView: show WorkSection items and a zone
 * showcase, react to zones being added, selected or removed, and ask to confirm removal. Removal
 * passes only the zone id.
 */
package com.dorvevex.smetaonline.fragments.main.worksections

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.WorkSection

interface WorkSectionsView : BaseView {
    fun showItems(items: List<WorkSection>)
    fun showZoneShowcase()
    fun onAddZone(zone: SmetaZone)
    fun onSelectZone(zone: SmetaZone)
    fun onRemoveZone(id: Int)
    fun showRemoveZoneDialog(zone: SmetaZone)
}
