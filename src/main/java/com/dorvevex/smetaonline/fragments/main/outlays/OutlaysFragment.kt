/*
 * Shows one type of outlay in a list, hands every click to OutlaysPresenter, and gets lists back
 * through showItems. Filtering runs through PickSimpleItemActivity. A filter pick can lead to a
 * second project pick. updateFilter then sets the adapter filter and the label, and updateView
 * switches between the list and the empty-list text. The toolbar adds editor and filter items, and
 * an editor pick is sent to the matching presenter method. Showcase hints attach to the add
 * button, a placeholder view or a menu item id.
 */
package com.dorvevex.smetaonline.fragments.main.outlays

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.base.applicationContext
import com.dorvevex.smetaonline.data.models.EditorType
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayFilterType
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.SimplePickItem

import kotlinx.android.synthetic.main.fragment_outlays.view.*

class OutlaysFragment :
    BaseMvpFragment<OutlaysPresenter, OutlaysView>(), OutlaysView {

    // Its outlayType goes into every presenter call that needs a type, and it chooses the add
    // button colour.
    private val fragmentArgs by navArgs<OutlaysFragmentArgs>()


    // Indexes of the viewFlipper children; updateView picks one from the adapter's item count.
    companion object {
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }

    private lateinit var outlaysAdapter: OutlaysAdapter
    private var changePricesMenuItem: MenuItem? = null
    private var editorMenuItem: MenuItem? = null
    private var filterMenuItem: MenuItem? = null
    // Holds the project picked from PROJECT_LIST. It is sent back as the preselected item whenever
    // a picker opens, and it is kept when the filter changes to ALL or WITHOUT_PROJECT.
    private var selectedProject: SimplePickItem? = null
    // Starts as the ALL item; updateFilter replaces it with the item for each filter that is
    // applied.
    private var outlayFilterType: SimplePickItem = OutlayFilterType.ALL.getSimplePickItem(applicationContext)

    override fun getLayout(): Int = R.layout.fragment_outlays

    override fun getFragmentPresenter(): OutlaysPresenter = OutlaysPresenter()

    override fun getTitle(): CharSequence = getString(R.string.outlays)

    override fun initialiseView() {
        // A rebuilt view comes back to a toolbar whose menu is another screen's, so the items of
        // the earlier view are dropped until the menu is added again.
        editorMenuItem = null
        filterMenuItem = null
        // Open, edit and preview carry the outlay type from the navigation args; document and
        // delete go straight to the presenter methods.
        outlaysAdapter = OutlaysAdapter(
            onOutlayClick = { outlay ->
                presenter.onClickOutlay(outlay, fragmentArgs.outlayType)
            },
            onEditClick = {
                        outlay -> presenter.onEditClick(outlay, fragmentArgs.outlayType)
                      },
            onPreviewClick = { outlay -> presenter.onOutlayDetailsClick(outlay, fragmentArgs.outlayType) },
            onDocumentClick = presenter::showDocumentsView,
            onDeleteClick = presenter::onDeleteClick
        )
        view!!.outlaysRecyclerView.adapter = outlaysAdapter

        // This listener and the adapter's onOutlayClick callback both forward to onClickOutlay with the
        // same outlay type.
        outlaysAdapter.setOnItemClickListener {
                outlay, _, _ -> presenter.onClickOutlay(outlay, fragmentArgs.outlayType)
        }

        // Called after outlaysAdapter is assigned, because showItems and updateView read that
        // lateinit field.
        presenter.getOutlayList()

        view!!.outlaysRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down (dy > 0) hides the button and scrolling up shows it. The
                // visibility checks stop hide or show from repeating on every scroll event, and dy
                // == 0 changes nothing.
                if (dy > 0 && view!!.addFloatingActionButton.visibility == View.VISIBLE) {
                    view!!.addFloatingActionButton.hide()
                } else if (dy < 0 && view!!.addFloatingActionButton.visibility != View.VISIBLE) {
                    view!!.addFloatingActionButton.show()
                }
            }
        })

        view!!.addFloatingActionButton.setOnClickListener {
            presenter.createOutlayClick(fragmentArgs.outlayType)
        }
        // The when is used as an argument, so it must cover every OutlayType; a new type will not
        // compile until it gets a colour.
        view!!.addFloatingActionButton.backgroundTintList = ContextCompat.getColorStateList(
            requireContext(), when (fragmentArgs.outlayType) {
                OutlayType.WORKS -> R.color.red
                OutlayType.MATERIALS -> R.color.green
            }
        )
        // Tapping the filter label opens the same filter picker as the toolbar filter item.
        view!!.filterValueTextView.setOnClickListener {
            PickSimpleItemActivity.startThisActivity(this, PickItemType.OUTLAY_FILTER_LIST, selectedProject)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled picker leaves the filter, project and editor
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PickItemType.OUTLAY_FILTER_LIST.requestCode -> {
                    // Null data or a missing extra gives a null item, which the let below skips.
                    val item = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                    item?.let {
                        when (it.id) {
                            // Choosing PICK_PROJECT does not apply a filter yet. It opens the
                            // project picker, and the filter changes only when that picker returns
                            // OK.
                            OutlayFilterType.PICK_PROJECT.id -> {
                                PickSimpleItemActivity.startThisActivity(this, PickItemType.PROJECT_LIST, selectedProject)
                            } else -> updateFilter(OutlayFilterType.getById(it.id))
                        }
                    }
                }
                PickItemType.PROJECT_LIST.requestCode -> {
                    // Unlike the other branches, a missing extra here stores null and still
                    // applies PICK_PROJECT, with a null project id and name.
                    selectedProject = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                    updateFilter(OutlayFilterType.PICK_PROJECT)
                }
                PickItemType.EDITOR_TYPE_LIST.requestCode -> {
                    val item = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                    item?.let {
                        // An id that matches no EditorType listed here opens nothing.
                        when (it.id) {
                            EditorType.CATEGORIES.id -> presenter.showCategoriesEditor()
                            EditorType.REGIONS.id -> presenter.showRegionsEditor()
                            EditorType.SECTIONS.id -> presenter.showSectionsEditor()
                            EditorType.WORKS.id -> presenter.showWorksEditor()
                            EditorType.MATERIALS.id -> presenter.showMaterialEditor()
                        }
                    }
                }
            }
        }
    }

    private fun updateFilter(filterType: OutlayFilterType) {
        // The adapter gets the project id along with the filter type; it is null when no project
        // has been picked.
        outlayFilterType = filterType.getSimplePickItem(requireContext())
        outlaysAdapter.setFilter(filterType, selectedProject?.id)
        // The label may start hidden, so every applied filter makes it visible.
        view!!.filterValueTextView.visibility = View.VISIBLE
        view!!.filterValueTextView.text = when (filterType) {
            OutlayFilterType.WITHOUT_PROJECT -> getString(OutlayFilterType.WITHOUT_PROJECT.stringResId)

            OutlayFilterType.ALL -> getString(OutlayFilterType.ALL.stringResId)

            // Only this case uses the project name, formatted into the outlays_by_project string.
            OutlayFilterType.PICK_PROJECT -> getString(R.string.outlays_by_project, selectedProject?.name)
        }
        // Runs after setFilter so the flipper reads the item count under the new filter. For
        // example, a count of 0 shows the empty-list text (child 1).
        updateView()
    }

    override fun showDeleteDialog(outlay: Outlay) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.warning))
        builder.setMessage(getString(R.string.remove_outlay, outlay.name))

        // Only the positive button calls the presenter; the negative button just dismisses the
        // dialog.
        builder.setPositiveButton(android.R.string.yes) { _, _ ->
            presenter.onConfirmDeleteClick(outlay)
        }
        builder.setNegativeButton(android.R.string.no) { _, _ ->

        }
        builder.show()
    }

    override fun showEditDialog(outlay: Outlay) {
        toast(R.string.in_developing)
    }

    override fun onCreateFragmentContainerOptionsMenu(toolbar: Toolbar) {
        super.onCreateFragmentContainerOptionsMenu(toolbar)

        val menu = toolbar.menu
        // Both items use group 0 and order 0 and always show as icons. The references are kept so
        // the click listener and the showcase methods can find them.
        editorMenuItem = menu?.add(0, R.id.editorMenuItem, 0, R.string.editor)
            ?.setIcon(R.drawable.ic_edit_white_24dp)
            ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        filterMenuItem = menu?.add(0, R.id.filterMenuItem, 0, R.string.filter)
            ?.setIcon(R.drawable.ic_filter)
            ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        // Replaces any earlier listener on the shared toolbar. It matches the clicked item against
        // the stored references and returns true for every item, so all clicks count as handled
        // here.
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item) {

                    changePricesMenuItem -> {
                    }
                    filterMenuItem -> {
                        PickSimpleItemActivity.startThisActivity(this@OutlaysFragment, PickItemType.OUTLAY_FILTER_LIST, selectedProject)
                    }
                    editorMenuItem -> {
                        PickSimpleItemActivity.startThisActivity(this@OutlaysFragment, PickItemType.EDITOR_TYPE_LIST)
                    }
                }
                return true
            }
        })
    }

    private fun showDialogCreateOutlay(regionId: Int) {
    }

    override fun showItems(list: List<Outlay>) {
        // updateView runs after setItems so the flipper follows the new count.
        outlaysAdapter.setItems(list)
        updateView()
    }

    override fun onHideShowCase() {
        super.onHideShowCase()
        // The presenter is told only while this fragment is visible.
        if (isVisible) {
            presenter.onHideShowCase()
        }
    }

    override fun showAddOutlayShowcase() {
        // SHOW_CASE_1 is anchored to the add button.
        loadShowCase(view!!.addFloatingActionButton, ShowCase.SHOW_CASE_1)
    }

    override fun showEditOutlayShowcase() {
        // Anchored by item id and skipped while the menu item is null, as it is from
        // initialiseView until the toolbar menu is added again.
        editorMenuItem?.let {
            loadShowCase(it.itemId, ShowCase.SHOW_CASE_3)
        }
    }

    override fun showOutlayShowcase() {
        // SHOW_CASE_2 is anchored to a placeholder view, not to a list row.
        loadShowCase(view!!.showcaseViewPlaceholder, ShowCase.SHOW_CASE_2)
    }

    override fun showFilterOutlayShowcase() {
        // Like the editor hint, this is skipped until filterMenuItem has been added.
        filterMenuItem?.let {
            loadShowCase(it.itemId, ShowCase.SHOW_CASE_4)
        }
    }


    private fun updateView() {
        // For example, 3 items shows child 0 (the list) and 0 items shows child 1; the safe call
        // skips layouts without a viewFlipper.
        view!!.viewFlipper?.displayedChild =
            if (outlaysAdapter.itemCount > 0) FLIPPER_LIST else FLIPPER_NO_ITEMS_TEXT
    }
}
