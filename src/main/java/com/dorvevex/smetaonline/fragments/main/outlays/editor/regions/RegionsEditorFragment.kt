/*
 * Shows an editable list of regions and passes every user action to the presenter, which calls
 * back into this fragment to update the list. initialiseView builds the adapter with presenter
 * callbacks, attaches it and then requests the list. showItems, updateListItem and removeListItem
 * change the adapter, and most of their paths then call updateView to switch between the list and
 * the empty-list text. The adapter is lateinit, so these methods must not run before
 * initialiseView. Dialogs send confirmed text back to the presenter.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.regions

import android.view.View
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.base.EditTextDialog
import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem

class RegionsEditorFragment : BaseMvpFragment<RegionsEditorPresenter, RegionsEditorView>(), RegionsEditorView {
    /**
     * The dialog is prefilled with the item's current name, and the original item is passed back
     * with the new text so the presenter knows which region to change.
     */
    override fun showEditDialog(simplePickItem: EdittableSimplePickItem) {
        EditTextDialog(R.string.edit, R.string.name, editingString = simplePickItem.nameValue)
            .also { dialog ->
                dialog.setOnClickListener {
                    presenter.onEditConfirm(simplePickItem, it)
                }
            }
            .show(childFragmentManager, EditTextDialog.TAG)
    }

    override fun showHideOrDeleteDialog(simplePickItem: EdittableSimplePickItem, fullRemove: Boolean) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.warning))
        // The message is formatted with the item's name, using the remove text when fullRemove is
        // true and the hide text otherwise.
        builder.setMessage(getString(if (fullRemove) R.string.remove_region else R.string.hide_region, simplePickItem.nameValue))

        builder.setPositiveButton(android.R.string.yes) { _, _ ->
            if (fullRemove)
                presenter.onConfirmDeleteClick(simplePickItem)
            else
                presenter.onConfirmHideClick(simplePickItem)
        }

        // The negative button has no action, so choosing it only closes the dialog.
        builder.setNegativeButton(android.R.string.no) { _, _ ->
        }

        builder.show()
    }

    override fun showCreateDialog() {
        // Unlike the edit dialog, no text is prefilled.
        EditTextDialog(R.string.category, R.string.name)
            .also { dialog ->
                dialog.setOnClickListener {
                    presenter.onCreateConfirm(it)
                }
            }
            .show(childFragmentManager, EditTextDialog.TAG)
    }

    /**
     * Items are matched by id in a linear scan. A match is replaced in place and the method
     * returns without updateView, because the count is unchanged. With no match the item is
     * appended, and updateView runs because the count may go from 0 to 1.
     */
    override fun updateListItem(simplePickItem: EdittableSimplePickItem) {
        for (position in 0 until regionsEditorAdapter.itemCount) {
            if (regionsEditorAdapter.getItem(position)?.id == simplePickItem.id) {
                regionsEditorAdapter.updateItem(position, simplePickItem)
                return
            }
        }

        regionsEditorAdapter.addItem(simplePickItem)
        updateView()
    }

    /**
     * If no item has this id, nothing changes and the flipper is not touched.
     */
    override fun removeListItem(simplePickItem: EdittableSimplePickItem) {
        for (position in 0 until regionsEditorAdapter.itemCount) {
            if (regionsEditorAdapter.getItem(position)?.id == simplePickItem.id) {
                regionsEditorAdapter.removeItem(position)
                updateView()
                return
            }
        }
    }

    override fun showItems(list: List<EdittableSimplePickItem>) {
        regionsEditorAdapter.setItems(list)
        updateView()
    }

    private fun updateView() {
        // For example, itemCount 0 selects child 1, the empty-list text. If no flipper is found,
        // the safe call skips the update.
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild =
            if (regionsEditorAdapter.itemCount > 0) FLIPPER_LIST else FLIPPER_NO_ITEMS_TEXT
    }

    /**
     * Assigned in initialiseView. Any access before that throws.
     */
    private lateinit var regionsEditorAdapter: RegionsEditorAdapter

    companion object {
        /**
         * These are child indices in the layout's ViewFlipper, so their order must match the
         * layout.
         */
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }

    override fun getTitle(): CharSequence = getString(R.string.regions_editor)
    override fun getLayout() = R.layout.fragment_outlays
    override fun getFragmentPresenter() = RegionsEditorPresenter()

    override fun initialiseView() {
        regionsEditorAdapter = RegionsEditorAdapter(
            presenter::onItemClick,
            presenter::onEditClick,
            presenter::onHideClick,
            presenter::onDeleteClick
        )
        requireView().findViewById<RecyclerView>(R.id.outlaysRecyclerView).adapter = regionsEditorAdapter
        // The list is requested only after the adapter is attached, so showItems always has an
        // adapter to fill.
        presenter.getRegionsList()

        // Hide the add button while scrolling down, show it again when scrolling up
        requireView().findViewById<RecyclerView>(R.id.outlaysRecyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The visibility checks stop hide or show from being called again on every
                    // scroll event. A positive dy means scrolling down.
                    if (dy > 0 && requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).visibility == View.VISIBLE) {
                        requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).hide()
                    } else if (dy < 0 && requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).visibility != View.VISIBLE) {
                        requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).show()
                    }
                }
            })
        requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).setOnClickListener {
            presenter.createRegionClick()
        }
    }
}
