/*
 * One work line added to an outlay, read by Gson with the server's amount field stored in total; a
 * null price or count counts as zero.
 */
package com.dorvevex.smetaonline.data.models

import com.google.gson.annotations.SerializedName
import com.dorvevex.smetaonline.data.util.roundTwoDecimal

import java.io.Serializable

data class AddedOutlayWork(
	val sectionId: Int?,
	val workId: Int,
	val workName: String?,
	var unitPrice: Float?,
	override val id: Int? = null,
	override val userId: Int? = null,
	override val outlayId: Int? = null,
	override val zoneId: Int? = null,
	var count: Float? = null,
	@SerializedName("amount")
	override val total: Float? = null
) : OutlayAdapterItem(), AddedOutlayItem, Serializable {
	/**
	 * Builds an unsaved line from an OutlayWork, whose id becomes workId; id, count and total stay
	 * null.
	 */
	constructor(outlayWork: OutlayWork) : this(
		outlayWork.sectionId,
		outlayWork.id,
		outlayWork.name,
		outlayWork.price
	)

	override val price: Float
		get() = unitPrice ?: 0F

	override val countValue: Float
		get() = count ?: 0F

	/**
	 * Computed locally from price times count, then passed through roundTwoDecimal.
	 */
	override val roundedTotal: Float
		get() = price.times(countValue).roundTwoDecimal()
}
