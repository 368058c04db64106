/*
 * Exposes the mutable list of added outlay works from DependentProvider. If reading it throws, an
 * empty ArrayList is created, passed to inject and returned as the same instance.
 */
package com.dorvevex.smetaonline.data.provider.outlay

import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.provider.DependentProvider

object OutlayWorksProvider : DependentProvider<MutableList<AddedOutlayWork>>() {

    val currentOutlayWorks: MutableList<AddedOutlayWork>
        get() {
            var outlayWorkList: MutableList<AddedOutlayWork>?
            try {
                outlayWorkList = invoke().value
            } catch (e: Exception) {
                // Nothing injected yet: register an empty list
                outlayWorkList = ArrayList()
                inject { outlayWorkList as ArrayList<AddedOutlayWork> }
            }
            // If the provided value is null, this returns a new list that is never injected.
            return outlayWorkList ?: ArrayList()
        }
}
