/*
 * Holds one outlay as a Gson-mapped, Serializable record: ids paired with display names for its
 * project, region, currency and category, plus its zone list, contact, VAT type and value, pricing
 * coefficients such as profit, overheads and discount, and stamp, sign and logo flags.
 */
package com.dorvevex.smetaonline.data.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson reads the contact template from either the "contact" or the "contactTemplate" JSON key and
 * writes it under "contact"; project is computed from projectId and projectName on each read, not
 * stored.
 */
data class Outlay(

    val id: Int,
    val name: String?,
    val description: String?,
    val userId: Int?,

    val projectId: Int?,
    val projectName: String?,

    val regionId: Int,
    val regionName: String?,

    val currencyId: Int?,
    val currencyName: String?,

    val categoryId: Int,
    val categoryName: String?,

    val zoneList: List<SmetaZone>?,

    val contactId: Int?,
    @SerializedName(
        value = "contact",
        alternate = ["contactTemplate"]
    ) val contactTemplate: SmetaUser?,


    val ndsType: TypeVAT?,
    val ndsValue: Int?,

    val ratio: Float?,
    val profit: Float?,
    val overheads: Float?,
    val winterMarkup: Float?,
    val acceleratedWork: Float?,
    val discount: Float?,

    val myStamp: Boolean?,
    val mySign: Boolean?,
    val myLogo: Boolean?,

    val materialRatio: Float?,
    val materialDiscount: Float?,

    val myAccountStatus: Int?

) : Serializable {
    // Pick item for the linked project, or null when no project name is set
    val project: SimplePickItem?
        get() = if (projectName.isNullOrEmpty()) null else SimplePickItem(projectId, projectName)
}
