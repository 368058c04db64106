/*
 * Describes a work item read by Gson, whose name key may be "name" or "workName"; related works
 * nest as further OutlayWork objects.
 */
package com.dorvevex.smetaonline.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OutlayWork(
    val id: Int,
    val sectionId: Int,
    val userId: Int?,
    val unitId: Int,
    @SerializedName(value = "name", alternate = ["workName"]) val name: String,
    val advice: String?,
    var unitName: String?,
    var price: Float?,
    val relatedWorkList: RelatedWorkList?,
    val customName: String? = null,
    val workId: Int?
) : Serializable {
    fun getPriceValue(): Float = price ?: 0F

    /**
     * customName wins unless it is null or empty.
     */
    val nameValue: String get() = if (customName.isNullOrEmpty()) name else customName
}
