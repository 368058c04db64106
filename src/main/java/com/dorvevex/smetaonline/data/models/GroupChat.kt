/*
 * Group chat with optional members, and a title that lists their first names.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable

data class GroupChat(
        val id: Int = 0,
        val name: String? = null,
        val users: List<SmetaUser>? = null
) : Serializable {
    val userNames: String
        get() = if (users != null) {
            // A member without a first name shows as "-", so ["Ann", null] gives "Ann, -".
            users.map { it.firstName ?: "-" }.joinToString(", ")
        } else {
            ""
        }

    val chatTitle: String
        get() = "$name ($userNames)"
}
