/*
 * Holds the selected zone. If reading it fails, the first entry of OutlayZonesProvider's list is
 * used instead, injected and returned.
 */
package com.dorvevex.smetaonline.data.provider.outlay

import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.provider.DependentProvider

object OutlaySelectedZoneProvider : DependentProvider<SmetaZone>() {

    var selectedZone: SmetaZone
        get() = try {
            invoke().value
        } catch (e: Exception) {
            resetSelectedZone()
        }
        set(zone) {
            inject { zone }
        }

    fun resetSelectedZone(): SmetaZone {
        // first() throws NoSuchElementException if the zone list is empty.
        val zone = OutlayZonesProvider.currentOutlayZoneList.first()
        selectedZone = zone
        return zone
    }
}
