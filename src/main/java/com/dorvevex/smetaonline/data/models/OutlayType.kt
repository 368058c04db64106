/*
 * Outlay line kinds, written to and read from JSON as lowercase strings.
 */
package com.dorvevex.smetaonline.data.models

import com.google.gson.annotations.SerializedName

enum class OutlayType {
    @SerializedName("works")
    WORKS,
    @SerializedName("materials")
    MATERIALS
}
