package com.dorvevex.smetaonline.fragments.menu.notifications

import androidx.lifecycle.LiveData
import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.SmetaNotification

/**
 * Two overloads: a one-off list, or LiveData that keeps the screen updated as notifications
 * change.
 */
interface NotificationsView: BaseView {

    fun showNotifications(list: List<SmetaNotification>)

    fun showNotifications(list: LiveData<List<SmetaNotification>>)

}
