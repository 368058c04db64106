/*
 * Holds a status string; isSuccess is true only for the exact value success.
 */
package com.dorvevex.smetaonline.data.models.base

data class ResponseStatus(
    private val status: String
) {
    fun isSuccess(): Boolean {
        return status == "success"
    }
}
