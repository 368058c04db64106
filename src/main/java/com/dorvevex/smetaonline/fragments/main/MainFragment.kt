/*
 * Shows the main screen with two image tiles that open the works or materials outlay lists through
 * the presenter, plus a toolbar notifications action. The presenter hands in a LiveData of
 * notifications. Each emission counts the unread ones and draws that count as a badge on the
 * toolbar icon. The count is cached so the badge can be redrawn when the toolbar menu is built
 * after data has already arrived.
 */
package com.dorvevex.smetaonline.fragments.main

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.SmetaNotification
import com.dorvevex.smetaonline.ext.setBadgeCount
import kotlinx.android.synthetic.main.fragment_main.*

class MainFragment : BaseMvpFragment<MainPresenter, MainView>(), MainView {

    // Stays null until the toolbar menu is built, so badge updates before then only change the
    // cached count.
    private var notificationsMenuItem: MenuItem? = null

    // Last unread count, starting at 0.
    private var notificationCount = 0

    override fun getLayout() = R.layout.fragment_main

    override fun getFragmentPresenter() = MainPresenter()

    override fun getTitle(): CharSequence {
        return getString(R.string.menu_title_main)
    }

    override fun initialiseView() {
        worksImageView.setOnClickListener { presenter.onWorkOutlaysClick() }
        materialsImageView.setOnClickListener { presenter.onMaterialsOutlaysClick() }
    }

    override fun onCreateFragmentContainerOptionsMenu(toolbar: Toolbar) {
        super.onCreateFragmentContainerOptionsMenu(toolbar)
        notificationsMenuItem = toolbar.menu?.add(R.string.notifications)
            ?.setIcon(R.drawable.actionbar_group_icon)
            ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        // Every toolbar click is reported as handled by returning true, but only the notifications
        // item navigates.
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem == notificationsMenuItem) {
                navigator.showNotificationsView()
            }
            true
        }
        // Reapplies the cached count, since the LiveData may have emitted before this menu item
        // existed.
        setCount(notificationCount)
    }

    private fun setCount(count: Int) {
        notificationCount = count
        // For example, a count of 3 is drawn as the badge text "3".
        notificationsMenuItem?.icon?.setBadgeCount(requireContext(), count.toString())
    }

    override fun showList(items: List<String>) {/*not supported*/}

    override fun showNotifications(list: LiveData<List<SmetaNotification>>) {
        // Observing with the fragment as lifecycle owner ties delivery to the fragment's
        // lifecycle.
        list.observe(this, Observer {
            // Counts entries whose isRead is false: 5 notifications with 2 read gives 3.
            setCount(it.filter { notification -> !notification.isRead }.size)
        })
    }

}
