/*
 * Contract the main presenter drives: a string list display, and notifications as LiveData for the
 * view to observe.
 */
package com.dorvevex.smetaonline.fragments.main

import androidx.lifecycle.LiveData
import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.SmetaNotification

interface MainView : BaseView {
    fun showList(items: List<String>)

    fun showNotifications(list: LiveData<List<SmetaNotification>>)
}
