/*
 * Open base for simple selectable items whose fields are all optional, with accessors that supply
 * defaults.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable

open class SimplePickItem(val id: Int? = null, val name: String? = null,
                          val customName: String? = null, private val isMy: Boolean? = null) : Serializable {
    /**
     * customName wins unless it is null or empty.
     */
    val nameValue: String? get() = if (customName.isNullOrEmpty()) name else customName
    /**
     * Null id reads as 0; likewise a null isMy reads as false.
     */
    fun getIdValue(): Int = id ?: 0
    val isMyItem: Boolean get() = isMy ?: false
}
