/*
 * Wraps a single message string as one value with data-class equality.
 */
package com.dorvevex.smetaonline.data.models

data class MessageResponse(
        val message: String
)
