/*
 * Pairs a boolean result flag with a message string as one value.
 */
package com.dorvevex.smetaonline.data.models

data class MessageWithBooleanResponse(
        val result: Boolean,
        val message: String
)
