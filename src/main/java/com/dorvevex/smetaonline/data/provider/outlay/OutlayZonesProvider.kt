/*
 * Exposes the outlay zone list from DependentProvider. When reading it throws, the list is seeded
 * with one general zone and injected, so resetSelectedZone in OutlaySelectedZoneProvider finds a
 * first entry.
 */
package com.dorvevex.smetaonline.data.provider.outlay

import android.content.Context
import com.dorvevex.smetaonline.data.R
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.data.provider.ContextProvider
import com.dorvevex.smetaonline.data.provider.DependentProvider

internal val applicationContext: Context by ContextProvider()

object OutlayZonesProvider : DependentProvider<MutableList<SmetaZone>>() {

    val currentOutlayZoneList: MutableList<SmetaZone>
        get() {
            var items: MutableList<SmetaZone>?
            try {
                items = invoke().value
            } catch (e: Exception) {
                // Nothing injected yet: start with the general zone only
                items = ArrayList()
                // Built from 0, the general string read through applicationContext, and
                // ZoneIcon.GENERAL; inserting at index 0 of an empty list acts as a plain add.
                items.add(0, SmetaZone(0, applicationContext.getString(R.string.general), ZoneIcon.GENERAL))
                inject { items as ArrayList<SmetaZone> }
            }
            return items ?: ArrayList()
        }
}
