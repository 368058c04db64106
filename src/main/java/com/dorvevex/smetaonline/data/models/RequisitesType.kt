/*
 * Gson reads these constants by the serialized names "0" to "2", which differ from id; SIGNATURE
 * is "0" in JSON but has id 2.
 */
package com.dorvevex.smetaonline.data.models

import com.google.gson.annotations.SerializedName
import com.dorvevex.smetaonline.data.R

enum class RequisitesType (val id: Int, val stringResId: Int) {
    @SerializedName("0") SIGNATURE  (2, R.string.signature),
    @SerializedName("1") STAMP      (1, R.string.stamp),
    @SerializedName("2") LOGO       (3, R.string.logo)
}
