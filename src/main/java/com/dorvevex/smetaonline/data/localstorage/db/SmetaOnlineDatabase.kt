/*
 * Room database with only the notifications table at schema version 3. It applies Converters to
 * the Calendar and PushType columns, and appDao is its single access point.
 */
package com.dorvevex.smetaonline.data.localstorage.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dorvevex.smetaonline.data.models.SmetaNotification

@Database(
    entities = [
        SmetaNotification::class
    ],
    version = 3,
    exportSchema = true,
)
@TypeConverters(
    Converters::class
)
abstract class SmetaOnlineDatabase : RoomDatabase() {

    abstract fun appDao(): SmetaOnlineDao
}
