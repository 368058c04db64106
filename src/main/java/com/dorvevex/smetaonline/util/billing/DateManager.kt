/*
 * Gives the restore cutoff: now minus maxRestoreDays calendar days, in epoch milliseconds.
 */
package com.dorvevex.smetaonline.util.billing

import java.util.Calendar

object DateManager {

    const val maxRestoreDays = 3

    private fun expirationDate(): Calendar
     = Calendar.getInstance().apply { add(Calendar.DATE, -maxRestoreDays) }

    fun expirationTimestamp(): Long = expirationDate().timeInMillis
}
