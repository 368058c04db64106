/*
 * Holds a response whose only field is a boolean result.
 */
package com.dorvevex.smetaonline.data.models

data class ResultResponse(val result: Boolean)
