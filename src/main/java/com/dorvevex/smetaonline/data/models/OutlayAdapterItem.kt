package com.dorvevex.smetaonline.data.models

/**
 * Open base for list rows; prefix may stay null.
 */
open class OutlayAdapterItem(var prefix: String? = null)

/**
 * The members that the added work and material lines of an outlay share.
 */
interface AddedOutlayItem {
    val id: Int?
    val userId: Int?
    val outlayId: Int?
    val zoneId: Int?
    val total: Float?
    val price: Float
    val countValue: Float
    val roundedTotal: Float
}
