/*
 * Shows the outlay's zones as a list inside a reveal menu anchored to the zone action button, and
 * lets the user pick, add or remove a zone. A tap in the adapter either selects a zone directly or
 * goes to the presenter to add or remove one. After a successful change the presenter edits the
 * shared OutlayZonesProvider list and calls back onAddZone or onRemoveZone. Each callback rebuilds
 * the adapter items from that shared list. initialiseView needs the fragment's view to exist,
 * because every lookup goes through requireView.
 */
package com.dorvevex.smetaonline.fragments.main.zone

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hlab.fabrevealmenu.listeners.OnMenuStateChangedListener
import com.hlab.fabrevealmenu.view.FABRevealMenu
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.data.provider.outlay.OutlaySelectedZoneProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayZonesProvider

/**
 * Subclasses supply the outlay; its id is passed to the add dialog so that a new zone is created
 * for that outlay.
 */
abstract class ZoneChooserFragment<P : ZoneChooserPresenter<V>, V : ZoneChooserView> : BaseMvpFragment<ZoneChooserPresenter<ZoneChooserView>, ZoneChooserView>(), ZoneChooserView {

    /**
     * Reused for every rebuild: it is cleared and refilled, then handed to the adapter again.
     */
    private val items: MutableList<SmetaZone> = mutableListOf()
    private val zoneAdapter: ZoneAdapter = ZoneAdapter()

    abstract val outlay: Outlay

    override fun initialiseView() {
        // Every tap closes the menu first; the delete icon removes, a positive position selects
        // the zone, anything else opens the add dialog.
        zoneAdapter.setOnItemClickListener { zone, position, view ->
            requireView().findViewById<FABRevealMenu>(R.id.fabMenu).closeMenu()
            when {
                view.id == R.id.deleteImageView -> presenter.onRemoveZoneClick(zone)
                position > 0 -> {
                    // The chosen zone is published by injecting a lambda that returns it, and the
                    // button icon then shows that zone.
                    OutlaySelectedZoneProvider.inject { zone }
                    requireView().findViewById<FloatingActionButton>(R.id.zoneActionButton)
                        .setImageResource(zone.getIconId(requireContext()))
                }
                else -> AddZoneDialog(outlay.id, presenter::onAddZoneClick).show(childFragmentManager, AddZoneDialog.TAG)
            }
        }
        // Runs after the click listener is set, so the first list shown is already wired to it.
        initZoneItems()
    }

    private fun setupCustomFilterView(zoneView: View?) {
        zoneView?.let { view ->
            view.findViewById<RecyclerView>(R.id.zonesRecyclerView).apply {
                adapter = zoneAdapter
            }
        }
    }

    override fun showRemoveZoneDialog(zone: SmetaZone) {
        AlertDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.warning))
            setMessage(getString(R.string.remove_zone_info, zone.name))
            // Confirming only sends the request; the list and the adapter change later, when the
            // presenter reports a successful removal.
            setPositiveButton(android.R.string.yes) { dialog, which -> presenter.removeZoneClick(zone.id) }
            setNegativeButton(android.R.string.no) { dialog, which -> }
            show()
        }
    }

    override fun onRemoveZone(zoneId: Int) {
        initZoneAdapter()
    }

    override fun onAddZone(zone: SmetaZone) {
        initZoneAdapter()
    }

    private fun initZoneAdapter() {
        items.clear()
        // A local entry with id 0 always comes first, ahead of the stored zones. For example, two
        // zones in the provider give three adapter items, with the general entry at index 0.
        items.add(SmetaZone(0, getString(R.string.general), ZoneIcon.GENERAL));
        items.addAll(OutlayZonesProvider.currentOutlayZoneList)
        zoneAdapter.setItems(items)
    }

    private fun initZoneItems() {
        initZoneAdapter()
        // Inflated with no parent because the reveal menu hosts it as its custom view.
        val view: View = View.inflate(requireContext(), R.layout.layout_zone_view, null)
        setupCustomFilterView(view)
        requireView().findViewById<FABRevealMenu>(R.id.fabMenu).setCustomView(view)
        // The menu reveals from, and collapses back into, the zone action button.
        requireView().findViewById<FABRevealMenu>(R.id.fabMenu).bindAnchorView(requireView().findViewById(R.id.zoneActionButton))
        requireView().findViewById<FABRevealMenu>(R.id.fabMenu).setOnMenuStateChangedListener(object: OnMenuStateChangedListener {
            override fun onExpand() {
            }
            override fun onCollapse() {
                // Re-attach the custom view once the collapse animation has finished
                Handler().postDelayed({
                    // A View can have only one parent, so it is detached from its old one before
                    // it is handed back to the menu.
                    if (view.parent != null) {
                        (view.parent as ViewGroup).removeView(view)
                    }
                    // The fragment's view may be gone after the delay, so it is read as nullable.
                    this@ZoneChooserFragment.view?.findViewById<FABRevealMenu>(R.id.fabMenu)?.setCustomView(view)
                }, 1000)
            }
        })
    }
}
