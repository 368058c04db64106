/*
 * Extends SmetaUser with six notification switches stored as mutable integers. Each switch is read
 * as a boolean through the toBoolean extension, and equality and copy cover only these six fields.
 */
package com.dorvevex.smetaonline.data.models

import com.dorvevex.smetaonline.data.ext.toBoolean

data class NotificationSettings(
        var ntfNews: Int = 0,
        var ntfDocument: Int = 0,
        var ntfContact: Int = 0,
        var ntfMessage: Int = 0,
        var ntfUpdate: Int = 0,
        var ntfCalendar: Int = 0
): SmetaUser() {

    /**
     * Computed on every access, so each boolean view follows later writes to its integer field.
     */
    val isNotificationNews get() = ntfNews.toBoolean()

    val isNotificationDocument get() = ntfDocument.toBoolean()

    val isNotificationContact get() = ntfContact.toBoolean()

    val isNotificationMessage get() = ntfMessage.toBoolean()

    val isNotificationUpdate get() = ntfUpdate.toBoolean()

    val isNotificationCalendar get() = ntfCalendar.toBoolean()

}
