/*
 * Wraps a map payload under data, with size giving its entry count.
 */
package com.dorvevex.smetaonline.data.models.base

data class BaseMapResponse<K, out V>(
    val data: Map<K, V>
) {
    val size: Int get() = data.size
}
