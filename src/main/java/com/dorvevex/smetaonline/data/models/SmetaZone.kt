/*
 * Zone item in the outlay list; a null icon resolves to ZoneIcon.GENERAL before its resource id is
 * looked up through the given context.
 */
package com.dorvevex.smetaonline.data.models

import android.content.Context

import com.dorvevex.smetaonline.data.util.getResId

import java.io.Serializable

data class SmetaZone(
    val id: Int,
    val name: String?,
    val icon: ZoneIcon?,
    val outlayId: Int? = null,
    val userId: Int? = null
) : OutlayAdapterItem(), Serializable {

    private fun getIconOrGeneral() = icon ?: ZoneIcon.GENERAL

    fun getIconId(context: Context) = getIconOrGeneral().getResId(context)
}
