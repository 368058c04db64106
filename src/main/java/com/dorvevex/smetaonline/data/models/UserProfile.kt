/*
 * Holds a user's notification settings as mutable Int flags, one per category. Each isNotification
 * getter converts its flag through the toBoolean extension on every read, so it follows later
 * changes to the flag.
 */
package com.dorvevex.smetaonline.data.models

import com.dorvevex.smetaonline.data.ext.toBoolean

/**
 * The defaults of 0 let a profile be built with no notification values given.
 */
data class UserProfile(
    var ntfNews: Int = 0,
    var ntfDocument: Int = 0,
    var ntfContact: Int = 0,
    var ntfMessage: Int = 0,
    var ntfUpdate: Int = 0,
    var ntfCalendar: Int = 0
) : SmetaUser() {

    val isNotificationNews: Boolean get() = ntfNews.toBoolean()

    val isNotificationDocument: Boolean get() = ntfDocument.toBoolean()

    val isNotificationContact: Boolean get() = ntfContact.toBoolean()

    val isNotificationMessage: Boolean get() = ntfMessage.toBoolean()

    val isNotificationUpdate: Boolean get() = ntfUpdate.toBoolean()

    val isNotificationCalendar: Boolean get() = ntfCalendar.toBoolean()
}
