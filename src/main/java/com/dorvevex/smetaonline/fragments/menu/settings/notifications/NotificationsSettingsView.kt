/*
 * Contract the notifications presenter uses to push a loaded profile into the screen.
 */
package com.dorvevex.smetaonline.fragments.menu.settings.notifications

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.UserProfile

interface NotificationsSettingsView : BaseView {
    fun showSettings(user: UserProfile)
}
