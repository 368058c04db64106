package com.dorvevex.smetaonline.fragments.main.zone

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.SmetaZone

/**
 *
 * Interface for zone chooser view
 *
 */

interface ZoneChooserView: BaseView {
    /**
     * Called before removal so the user can confirm it.
     */
    fun showRemoveZoneDialog(zone: SmetaZone)
    /**
     * Called after the zone left the shared list.
     */
    fun onRemoveZone(zoneId: Int)
    /**
     * Called after the zone joined the shared list.
     */
    fun onAddZone(zone: SmetaZone)
}
