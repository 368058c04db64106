package com.dorvevex.smetaonline.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.custom.CountDrawable

/**
 * Puts the count into the badge layer of a layer-list icon (R.drawable.actionbar_group_icon),
 * reusing the CountDrawable already there.
 */
fun Drawable.setBadgeCount(context: Context, count: String) {
    // Any drawable that is not a LayerDrawable is left unchanged.
    val icon = this as? LayerDrawable ?: return
    val reuse = icon.findDrawableByLayerId(R.id.ic_badge)
    val badge = reuse as? CountDrawable ?: CountDrawable(context)
    badge.setCount(count)
    // Mutating first keeps the new badge off other icons that share this drawable's state.
    icon.mutate()
    icon.setDrawableByLayerId(R.id.ic_badge, badge)
}
