/*
 * Exposes the work section list from DependentProvider. If reading it throws, an empty ArrayList
 * is injected and returned as the same instance.
 */
package com.dorvevex.smetaonline.data.provider.outlay

import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.provider.DependentProvider

object WorkSectionsProvider : DependentProvider<List<WorkSection>>() {

    val workSections: List<WorkSection>
        get() {
            var items: List<WorkSection>?
            try {
                items = invoke().value
            } catch (e: Exception) {
                // Nothing injected yet: register an empty list
                items = ArrayList()
                inject { items as ArrayList<WorkSection> }
            }
            // If the provided value is null, the caller gets a fresh list that is not injected.
            return items ?: ArrayList()
        }
}
