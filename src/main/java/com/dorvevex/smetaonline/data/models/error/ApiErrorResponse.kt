/*
 * Envelope holding an ApiError under data, which is null by default.
 */
package com.dorvevex.smetaonline.data.models.error

data class ApiErrorResponse(
    val data: ApiError? = null
)
