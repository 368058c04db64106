/*
 * Holds the agreement text as a single string.
 */
package com.dorvevex.smetaonline.data.models

data class UserAgreements(
    val text: String
)
