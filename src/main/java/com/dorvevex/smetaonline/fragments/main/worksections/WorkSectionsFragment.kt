/*
 * Shows the work sections of one outlay, together with a zone picker that lives in a reveal menu
 * anchored to a floating action button. initialiseView builds both adapters, wires their clicks to
 * the presenter and sets up the zone menu. It asks the presenter for sections only when the
 * section adapter is empty. The presenter answers through the view callbacks showItems, onAddZone,
 * onRemoveZone, showRemoveZoneDialog and showZoneShowcase. The chosen zone is kept in
 * OutlaySelectedZoneProvider rather than in the fragment, and the zone list always carries a
 * synthetic "add zone" entry at position 0.
 */
package com.dorvevex.smetaonline.fragments.main.worksections

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hlab.fabrevealmenu.listeners.OnMenuStateChangedListener
import com.hlab.fabrevealmenu.view.FABRevealMenu
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.data.provider.outlay.OutlaySelectedZoneProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayZonesProvider
import com.dorvevex.smetaonline.fragments.main.zone.AddZoneDialog
import com.dorvevex.smetaonline.fragments.main.zone.ZoneAdapter

class WorkSectionsFragment : BaseMvpFragment<WorkSectionPresenter, WorkSectionsView>(), WorkSectionsView {

    private val fragmentArgs: WorkSectionsFragmentArgs by navArgs()

    companion object {
        // Child indices of the ViewFlipper that updateView switches between.
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }

    /**
     * Backing list for zoneAdapter, rebuilt by initZoneAdapter; index 0 is always the synthetic
     * add entry.
     */
    private val items = mutableListOf<SmetaZone>()
    private val zoneAdapter = ZoneAdapter()
    /**
     * Created in initialiseView because it needs outlayType from the navigation arguments; any use
     * before that throws.
     */
    private lateinit var workSectionsAdapter: WorkSectionsAdapter


    override fun getFragmentPresenter(): WorkSectionPresenter {
        return WorkSectionPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_section_list
    }

    override fun getTitle(): CharSequence {
        // An exhaustive when with no else, so a new OutlayType value needs a branch here and in
        // each colour mapping below.
        return when (fragmentArgs.outlayType) {
            OutlayType.WORKS -> getString(R.string.works_calculate)
            OutlayType.MATERIALS -> getString(R.string.materials_calculate)
        }
    }

    override fun initialiseView() {
        workSectionsAdapter = WorkSectionsAdapter(fragmentArgs.outlayType)
        val outlay = fragmentArgs.outlay

        // The outlay captured at init is passed with every section click, so the presenter gets
        // the outlay alongside the tapped section and type.
        workSectionsAdapter.setOnItemClickListener { workSection, _, _ ->
            presenter.onSectionClick(outlay, workSection, fragmentArgs.outlayType)
        }

        // The button icon starts from the zone held in the shared provider, not from fragment
        // state.
        val selectedZone = OutlaySelectedZoneProvider.selectedZone
        requireView().findViewById<FloatingActionButton>(R.id.zoneActionButton)
            .setImageResource(selectedZone.getIconId(requireContext()))

        zoneAdapter.setOnItemClickListener { zone, position, view ->
            requireView().findViewById<FABRevealMenu>(R.id.fabMenu).closeMenu()
            // A tap on the remove icon inside a row asks for deletion; a tap anywhere else selects
            // or adds.
            if (view.id == R.id.removeImageView) {
                presenter.onRemoveZoneClick(zone)
            } else {
                // position 0 is the "add zone" item
                if (position > 0) {
                    OutlaySelectedZoneProvider.selectedZone = zone
                    onSelectZone(zone)
                } else {
                    // The dialog is given the outlay id and the presenter's add handler as a
                    // method reference.
                    AddZoneDialog(outlay.id, presenter::onAddZoneClick)
                        .show(childFragmentManager, AddZoneDialog.TAG)
                }
            }

        }

        requireView().findViewById<RecyclerView>(R.id.sectionsRecyclerView).run {
            adapter = workSectionsAdapter
        }

        // Sections are loaded by the outlay's category id, and the result comes back through
        // showItems.
        if (workSectionsAdapter.itemCount == 0) {
            presenter.getWorkSectionList(outlay.categoryId)
        }

        initZoneItems()

        // Works use red and materials use green; the same mapping is repeated for the menu
        // background and the zone list.
        requireView().findViewById<FloatingActionButton>(R.id.zoneActionButton).backgroundTintList =
            ContextCompat.getColorStateList(
                requireContext(),
                when (fragmentArgs.outlayType) {
                    OutlayType.WORKS -> R.color.red
                    OutlayType.MATERIALS -> R.color.green
                }
            )

        requireView().findViewById<FABRevealMenu>(R.id.fabMenu)
            .setMenuBackground(
                when (fragmentArgs.outlayType) {
                    OutlayType.WORKS -> R.color.red
                    OutlayType.MATERIALS -> R.color.green
                }
            )

        // The presenter decides whether a showcase is due and, if so, calls showZoneShowcase.
        presenter.checkShowCase()
    }

    override fun showZoneShowcase() {
        loadShowCase(
            requireView().findViewById<FloatingActionButton>(R.id.zoneActionButton),
            ShowCase.SHOW_CASE_6
        )
    }

    override fun onSelectZone(smetaZone: SmetaZone) {
        workSectionsAdapter.selectedZone = smetaZone
        // A full refresh, because the selected zone is adapter-wide state that any visible row may
        // depend on.
        workSectionsAdapter.notifyDataSetChanged()
        requireView().findViewById<FloatingActionButton>(R.id.zoneActionButton)
            .setImageResource(smetaZone.getIconId(requireContext()))
    }

    private fun setupCustomFilterView(zoneView: View?) {
        zoneView?.let {
            it.findViewById<RecyclerView>(R.id.zonesRecyclerView).run {
                setBackgroundResource(
                    when (fragmentArgs.outlayType) {
                        OutlayType.WORKS -> R.color.red
                        OutlayType.MATERIALS -> R.color.green
                    }
                )
                adapter = zoneAdapter
            }
        }

    }

    override fun showRemoveZoneDialog(zone: SmetaZone) {
        val builder = AlertDialog.Builder(requireContext())
        builder.apply {
            setTitle(getString(R.string.warning))
            setMessage(getString(R.string.remove_zone_info, zone.name))
            // Yes removes the zone by id through the presenter; No only closes the dialog.
            setPositiveButton(android.R.string.yes) { _, _ ->
                presenter.removeZoneClick(zone.id)
            }
            setNegativeButton(android.R.string.no) { _, _ -> }
            show()
        }
    }

    override fun onRemoveZone(zoneId: Int) {
        // Instead of dropping one entry, rebuilds the whole list from OutlayZonesProvider.
        initZoneAdapter()
    }

    override fun onAddZone(smetaZone: SmetaZone) {
        // Appends straight to the adapter without rebuilding items.
        zoneAdapter.addItem(smetaZone)
    }

    private fun initZoneAdapter() {
        // For example, two zones in the provider give three items: the add entry with id 999 at
        // position 0, then the two zones. The click handler recognises the add entry by position,
        // not by id.
        items.clear()
        items.add(
            SmetaZone(
                999,
                getString(R.string.add_zone),
                ZoneIcon.ADD
            )
        )
        items.addAll(OutlayZonesProvider.currentOutlayZoneList)
        zoneAdapter.setItems(items)
    }

    private fun initZoneItems() {
        initZoneAdapter()
        // Inflated without a parent; the reveal menu attaches it through setCustomView.
        val customView: View =
            View.inflate(requireContext(), R.layout.layout_zone_view, null)

        setupCustomFilterView(customView)
        requireView().findViewById<FABRevealMenu>(R.id.fabMenu).setCustomView(customView)
        requireView().findViewById<FABRevealMenu>(R.id.fabMenu).bindAnchorView(requireView().findViewById(R.id.zoneActionButton))
        requireView().findViewById<FABRevealMenu>(R.id.fabMenu)
            .setOnMenuStateChangedListener(object : OnMenuStateChangedListener {
                override fun onExpand() {
                }

                // After a 1000 ms delay, the custom view is detached from any current parent and
                // then set on the menu again. The safe call on view skips this if the fragment's
                // view is gone by then.
                override fun onCollapse() {
                    // re-attach the custom view once the collapse animation has finished
                    Handler().postDelayed({
                        if (customView.parent != null) {
                            (customView.parent as ViewGroup).removeView(customView)
                        }
                        view?.findViewById<FABRevealMenu>(R.id.fabMenu)?.setCustomView(customView)
                    }, 1000)
                }
            })
    }

    private fun updateView() {
        (requireView().findViewById<ViewFlipper>(R.id.viewFlipper))?.displayedChild =
            if (workSectionsAdapter.itemCount > 0) FLIPPER_LIST else FLIPPER_NO_ITEMS_TEXT
    }

    override fun showItems(list: List<WorkSection>) {
        // Called by the presenter with the loaded sections; the flipper is updated after the
        // adapter so it reads the new count.
        workSectionsAdapter.setItems(list)
        updateView()
    }
}
