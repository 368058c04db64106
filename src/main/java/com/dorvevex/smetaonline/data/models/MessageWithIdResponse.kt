/*
 * Pairs a numeric id with a message string as one value.
 */
package com.dorvevex.smetaonline.data.models

data class MessageWithIdResponse(
        val id: Int,
        val message: String
)
