/*
 * Serializable pick item that also carries hide flag, user id and category id.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable

data class EdittableSimplePickItem(
        var hide: Boolean?,
        val userId: Int?,
        val categoryId: Int?) : SimplePickItem(), Serializable {
    /**
     * A null hide counts as not hidden.
     */
    val isHide get() = hide ?: false
}
