/*
 * Wraps a single payload that Gson reads from either the data or the object key.
 */
package com.dorvevex.smetaonline.data.models.base

import com.google.gson.annotations.SerializedName

data class BaseObjectResponse<T>(
    @SerializedName("data", alternate = ["object"])
    val data: T
)
