/*
 * Serializable work section whose nullable fields are read through accessors with fallbacks.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable

data class WorkSection(
    val id: Int,
    val name: String?,
    val categoryId: Int? = null,
    val userId: Int? = null,
    var hide: Boolean? = null,
    val customName: String? = null,
    private val isMy: Boolean? = null
) : OutlayAdapterItem(), Serializable {

    /**
     * customName wins unless it is null or empty; then name is used, which may itself be null.
     */
    val nameValue: String? get() = if (customName.isNullOrEmpty()) name else customName

    /**
     * A null hide counts as false.
     */
    val isHide: Boolean get() = hide ?: false

    /**
     * A null isMy counts as false.
     */
    val isMyItem: Boolean get() = isMy ?: false
}
