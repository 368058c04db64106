/*
 * Room type converters for notification columns. Calendar is stored as epoch milliseconds, and
 * PushType is stored as its string value. Each conversion passes null through, except the PushType
 * read.
 */
package com.dorvevex.smetaonline.data.localstorage.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.dorvevex.smetaonline.data.models.PushType
import com.dorvevex.smetaonline.data.provider.ObjectMapperProvider
import java.util.Calendar
import java.util.GregorianCalendar

class Converters {

    private val objectMapper: Gson by ObjectMapperProvider()

    @TypeConverter
    fun fromTimestamp(value: Long?): Calendar? {
        return value?.let { timestamp ->
            GregorianCalendar().apply {
                timeInMillis = timestamp
            }
        }
    }

    @TypeConverter
    fun toTimestamp(timestamp: Calendar?): Long? {
        return timestamp?.timeInMillis
    }

    @TypeConverter
    fun toStringPushType(value: PushType?): String? {
        return value?.value
    }

    /**
     * Always returns a non-null PushType, even for a null column; how the string maps to a value
     * is left to PushType.from.
     */
    @TypeConverter
    fun fromStringPushType(value: String?): PushType {
        return PushType.from(value)
    }
}
