/*
 * Wraps a list payload; size counts its items, or zero if the list is absent.
 */
package com.dorvevex.smetaonline.data.models.base

data class BaseListResponse<T>(
    val list: List<T>
) {
    val size: Int get() = list?.size ?: 0
}
