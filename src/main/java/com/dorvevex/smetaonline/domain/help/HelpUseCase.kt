/*
 * Combines server calls for FAQ, news and subscription checks with local notification storage in
 * database.appDao(). The notification writes are wrapped in Single.create, so the DAO call runs
 * only when the Single is subscribed, on the caller's scheduler, and its value is emitted after
 * the call completes.
 */
package com.dorvevex.smetaonline.domain.help

import androidx.lifecycle.LiveData
import com.dorvevex.smetaonline.data.models.SmetaNotification
import com.dorvevex.smetaonline.domain.UseCase

import io.reactivex.Single

class HelpUseCase : UseCase() {

    fun getFAQList() = serverStorage.getFAQList()

    fun getNewsList() = serverStorage.getNewsList()

    fun checkUserSubscribe(token: String, productId: String) =
            serverStorage.checkUserSubscribe(token, productId)

    fun getNotificationsList() = database.appDao().getNotifications()

    /**
     * Because this is a getter, every read asks the DAO for a new LiveData instead of sharing one
     * instance.
     */
    val notificationsLiveData: LiveData<List<SmetaNotification>> get() = database.appDao().getNotificationsLiveData()

    fun insertNotification(notification: SmetaNotification): Single<Long> =
            Single.create {
                // If the DAO call throws, Single.create delivers the exception to the subscriber
                // as an error instead of reaching onSuccess.
                val id = database.appDao().insertNotification(notification)
                it.onSuccess(id)
            }

    fun setReadForAllUnread(): Single<Boolean> =
            Single.create {
                database.appDao().setReadForAllUnread()
                // Emits true whenever the DAO call returns, no matter how many rows it changed.
                it.onSuccess(true)
            }

    fun deleteNotifications(): Single<Boolean> =
            Single.create {
                database.appDao().deleteNotifications()
                it.onSuccess(true)
            }

}
