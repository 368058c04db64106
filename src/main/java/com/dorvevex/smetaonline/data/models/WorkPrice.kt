/*
 * Serializable work price for a region, with accessors that tolerate missing values.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable

data class WorkPrice(
    val id: Int,
    val workId: Int?,
    val regionId: Int,
    val userId: Int?,
    val isMy: Boolean,
    var price: Float?,
    val relatedWorkList: RelatedWorkList?,
    val work: OutlayWork?
) : Serializable {
    /**
     * A null price reads as 0f.
     */
    fun getPriceValue(): Float = price ?: 0f

    /**
     * A null or empty customName falls back to work.name, and a null work gives null.
     */
    fun getNameValue(): String? = if (work?.customName.isNullOrEmpty()) work?.name else work?.customName
}
