/*
 * Maps the string type of a push message to a constant.
 */
package com.dorvevex.smetaonline.data.models

enum class PushType (val value: String) {
    DOCUMENT       ("document"),
    INVITE_CONTACT ("inviteContact"),
    APPROVE_CONTACT("approveContact"),
    MESSAGE        ("message"),
    UPDATE         ("update"),
    CALENDAR       ("calendar"),
    NEWS           ("news"),
    UNKNOWN        ("");

    companion object {
        /**
         * Null or unmatched values resolve to UNKNOWN instead of throwing.
         */
        fun from(value: String?) = PushType.values().firstOrNull {it.value == value} ?: UNKNOWN
    }
}
