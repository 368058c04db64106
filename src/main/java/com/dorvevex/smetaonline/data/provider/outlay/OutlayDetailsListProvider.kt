/*
 * Exposes the outlay detail items held by DependentProvider. When reading them throws, a new empty
 * list is passed to inject and returned.
 */
package com.dorvevex.smetaonline.data.provider.outlay

import com.dorvevex.smetaonline.data.models.OutlayAdapterItem
import com.dorvevex.smetaonline.data.provider.DependentProvider

object OutlayDetailsListProvider : DependentProvider<List<OutlayAdapterItem>>() {

    val outlayDetailsList: List<OutlayAdapterItem>
        get() {
            var items: List<OutlayAdapterItem>?
            try {
                items = invoke().value
            } catch (e: Exception) {
                // Nothing injected yet: register an empty list
                items = ArrayList()
                inject { items as ArrayList<OutlayAdapterItem> }
            }
            // If the provided value is null, the caller gets a fresh list that is never passed to
            // inject.
            return items ?: ArrayList()
        }
}
