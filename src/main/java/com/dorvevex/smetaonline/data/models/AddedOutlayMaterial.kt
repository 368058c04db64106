/*
 * One material line added to an outlay, read by Gson with the server's amount field in total;
 * price and count fall back to zero when null.
 */
package com.dorvevex.smetaonline.data.models

import com.google.gson.annotations.SerializedName
import com.dorvevex.smetaonline.data.util.roundTwoDecimal

import java.io.Serializable

data class AddedOutlayMaterial(
  val sectionId: Int?,
  val workId: Int,
  val materialId: Int,
  val materialName: String?,
  var unitPrice: Float?,
  override val id: Int? = null,
  override val userId: Int? = null,
  override val outlayId: Int? = null,
  override val zoneId: Int? = null,
  var count: Float? = null,
  @SerializedName("amount")
  override val total: Float? = null,
) :
  OutlayAdapterItem(), AddedOutlayItem, Serializable {
  override val price: Float
    get() = unitPrice ?: 0F

  override val countValue: Float
    get() = count ?: 0F

  /**
   * Computed locally from price and count, unlike the server's total; for example, 12.5 times 3
   * gives 37.5, then roundTwoDecimal is applied.
   */
  override val roundedTotal: Float
    get() = price.times(countValue).roundTwoDecimal()
}
