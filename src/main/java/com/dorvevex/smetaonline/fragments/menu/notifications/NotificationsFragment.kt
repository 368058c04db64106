package com.dorvevex.smetaonline.fragments.menu.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.SmetaNotification

class NotificationsFragment:BaseMvpFragment<NotificationsPresenter, NotificationsView>(),
    NotificationsView {

    override fun getLayout(): Int {
        return R.layout.fragment_notifications
    }

    override fun getFragmentPresenter(): NotificationsPresenter {
        return NotificationsPresenter()
    }

    override fun getTitle(): CharSequence? {

        return getString(R.string.notifications)
    }

    /**
     * Created with the fragment instance, so the same adapter is reused if initialiseView runs
     * again and the list keeps its items.
     */
    private val notificationsAdapter = NotificationsAdapter()


    /**
     * Uses requireView, so this must only run after the fragment view exists; the presenter calls
     * it from initialise before any data is delivered.
     */
    override fun initialiseView() {

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.notificationsRecyclerView)

        recyclerView.apply {

            adapter = notificationsAdapter

        }

    }

    override fun showNotifications(list: List<SmetaNotification>) {

        notificationsAdapter.setItems(list)
    }

    /**
     * Observes with the fragment's view as lifecycle owner, so updates stop when the view is
     * destroyed and each new list replaces the shown items.
     */
    override fun showNotifications(list: LiveData<List<SmetaNotification>>) {

        list.observe(viewLifecycleOwner, Observer {

            notificationsAdapter.setItems(it)

        })

    }
}
