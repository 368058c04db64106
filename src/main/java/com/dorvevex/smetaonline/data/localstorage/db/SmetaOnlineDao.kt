/*
 * Room access to the notifications table. It offers a one-shot Single of the 20 newest rows, a
 * LiveData of unviewed rows that updates as the table changes, insert, delete-all, and bulk
 * marking of unviewed rows as viewed.
 */
package com.dorvevex.smetaonline.data.localstorage.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorvevex.smetaonline.data.models.SmetaNotification
import io.reactivex.Single

@Dao
interface SmetaOnlineDao {

    @Query("select * from notifications order by createdAt desc limit 20")
    fun getNotifications(): Single<List<SmetaNotification>>

    /**
     * Conflicting rows are skipped; the returned row id is -1 when an insert is ignored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertNotification(notification: SmetaNotification): Long

    @Query("select * from notifications where isViewed = 0")
    fun getNotificationsLiveData(): LiveData<List<SmetaNotification>>

    @Query("delete from notifications")
    fun deleteNotifications()

    @Query("update notifications set isViewed = 1 where isViewed = 0")
    fun setReadForAllUnread()

}
