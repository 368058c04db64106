/*
 * Room entity for the notifications table that Gson also reads from the JSON keys date, type,
 * title, body and is_read; date is stored in column createdAt and isRead in isViewed, and a null
 * id lets Room generate the key.
 */
package com.dorvevex.smetaonline.data.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.dorvevex.smetaonline.data.util.SHOW_DATE_FORMAT
import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Entity(tableName = "notifications")
data class SmetaNotification(
    @ColumnInfo(name = "createdAt") @SerializedName("date") val date: Calendar,
    @SerializedName("type") val pushType: PushType,
    @SerializedName("title") val title: String? = null,
    @SerializedName("body") val body: String? = null,
    @ColumnInfo(name = "isViewed") @SerializedName("is_read") var isRead: Boolean = false,
    @PrimaryKey(autoGenerate = true) val id: Int? = null
) {

    /**
     * Room ignores this constructor; it stamps the current time and leaves title null, so
     * getTitleText falls back to the push type value.
     */
    @Ignore
    constructor(pushType: PushType, body: String) : this(
        date = Calendar.getInstance(),
        pushType = pushType,
        body = body
    )

    fun getTitleText() = title ?: pushType.value

    val viewTime: CharSequence
        get() = SimpleDateFormat(SHOW_DATE_FORMAT, Locale.getDefault()).format(date.time)
}
