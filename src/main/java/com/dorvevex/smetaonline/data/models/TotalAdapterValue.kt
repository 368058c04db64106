/*
 * Total-sum list item tagged with its TotalAdapterType; totalRound returns the raw total passed
 * through roundTwoDecimal.
 */
package com.dorvevex.smetaonline.data.models

import com.dorvevex.smetaonline.data.util.roundTwoDecimal

import java.io.Serializable

data class TotalAdapterValue(
    val total: Float,
    val totalAdapterType: TotalAdapterType
) : OutlayAdapterItem(), Serializable {

    val totalRound get() = total.roundTwoDecimal()
}
