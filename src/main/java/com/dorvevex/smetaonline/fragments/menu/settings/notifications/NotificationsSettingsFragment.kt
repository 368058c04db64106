/*
 * Screen of six push-notification switches bound to NotificationsSettingsPresenter. The presenter
 * calls showSettings with a UserProfile. The fragment sets each switch from the profile's flags,
 * then attaches listeners that pass every toggle to the presenter's matching update method. The
 * fragment keeps no settings state of its own: the switches show it and the presenter holds the
 * profile.
 */
package com.dorvevex.smetaonline.fragments.menu.settings.notifications

import android.widget.Switch
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.UserProfile

class NotificationsSettingsFragment : BaseMvpFragment<NotificationsSettingsPresenter, NotificationsSettingsView>(), NotificationsSettingsView {

    override fun getFragmentPresenter(): NotificationsSettingsPresenter {
        return NotificationsSettingsPresenter()
    }

    override fun getTitle(): CharSequence? {
        return getString(R.string.push_notifications)
    }

    /**
     * Must run only while the fragment's view exists, since every lookup uses view!! and throws
     * otherwise. On the first call all switches are set before any listener is attached, so
     * filling in the saved values sends no updates back to the server.
     */
    override fun showSettings(user: UserProfile) {
        view!!.findViewById<Switch>(R.id.notificationNewsSwitch).isChecked = user.isNotificationNews
        view!!.findViewById<Switch>(R.id.notificationDocumentsSwitch).isChecked = user.isNotificationDocument
        view!!.findViewById<Switch>(R.id.notificationContactsSwitch).isChecked = user.isNotificationContact
        view!!.findViewById<Switch>(R.id.notificationMessagesSwitch).isChecked = user.isNotificationMessage
        view!!.findViewById<Switch>(R.id.notificationUpdatesSwitch).isChecked = user.isNotificationUpdate
        view!!.findViewById<Switch>(R.id.notificationCalendarTextView).isChecked = user.isNotificationCalendar

        // Each listener passes only the new checked state, and the presenter builds the request
        // and the local update from it.
        view!!.findViewById<Switch>(R.id.notificationNewsSwitch).setOnCheckedChangeListener { _, isChecked ->
            presenter.updatePushNewsEnabled(isChecked)
        }

        view!!.findViewById<Switch>(R.id.notificationDocumentsSwitch).setOnCheckedChangeListener { _, isChecked ->
            presenter.updatePushDocumentEnabled(isChecked)
        }

        view!!.findViewById<Switch>(R.id.notificationContactsSwitch).setOnCheckedChangeListener { _, isChecked ->
            presenter.updatePushContactEnabled(isChecked)
        }

        view!!.findViewById<Switch>(R.id.notificationMessagesSwitch).setOnCheckedChangeListener { _, isChecked ->
            presenter.updatePushMessageEnabled(isChecked)
        }

        view!!.findViewById<Switch>(R.id.notificationUpdatesSwitch).setOnCheckedChangeListener { _, isChecked ->
            presenter.updatePushUpdatesEnabled(isChecked)
        }

        view!!.findViewById<Switch>(R.id.notificationCalendarTextView).setOnCheckedChangeListener { _, isChecked ->
            presenter.updatePushCalendarEnabled(isChecked)
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_notifications_settings
    }

    override fun initialiseView() {

    }
}
