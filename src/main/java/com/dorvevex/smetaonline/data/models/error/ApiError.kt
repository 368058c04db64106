/*
 * Error details with an optional result flag and message, both null by default.
 */
package com.dorvevex.smetaonline.data.models.error

data class ApiError(
    val result: Boolean? = null,
    val message: String? = null
)
