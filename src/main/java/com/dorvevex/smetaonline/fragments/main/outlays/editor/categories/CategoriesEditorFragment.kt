/*
 * Shows an editable list of categories and acts as the view half of an MVP pair with
 * CategoriesEditorPresenter. List clicks, the add button and dialog confirmations are all
 * forwarded to the presenter. The presenter answers through the view methods here: it opens the
 * edit, create and hide-or-delete dialogs, and it fills or patches the adapter. After every change
 * in item count, updateView switches the ViewFlipper between the list and the empty-list text.
 * initialiseView must run before the presenter calls any view method, because the adapter is only
 * created there.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.categories

import android.view.View
import android.widget.ViewFlipper

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.base.EditTextDialog
import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem

class CategoriesEditorFragment : BaseMvpFragment<CategoriesEditorPresenter, CategoriesEditorView>(),
    CategoriesEditorView {
    /**
     * Assigned only in initialiseView, so any view method reached before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var categoriesEditorAdapter: CategoriesEditorAdapter

    override fun getFragmentPresenter(): CategoriesEditorPresenter =
        CategoriesEditorPresenter()

    /**
     * The layout must contain outlaysRecyclerView, addFloatingActionButton and viewFlipper,
     * because this class looks all three up by id.
     */
    override fun getLayout(): Int = R.layout.fragment_outlays

    override fun getTitle(): CharSequence = getString(R.string.categories_editor)

    override fun initialiseView() {
        with(presenter) {
            // The callbacks are bound references to presenter methods, so adapter clicks go
            // straight to the presenter with no handling in the fragment.
            categoriesEditorAdapter = CategoriesEditorAdapter(
                onItemClick = ::onItemClick,
                onEditClick = ::onEditClick,
                onHideClick = ::onHideClick,
                onDeleteClick = ::onDeleteClick
            )
        }
        with(requireView()) {
            findViewById<RecyclerView>(R.id.outlaysRecyclerView).adapter =
                categoriesEditorAdapter
            // The adapter is already attached at this point, so the presenter can answer through
            // showItems and find it ready.
            presenter.getCategoriesList()
            // Hide the add button while scrolling down, show it again when scrolling up
            requireView().findViewById<RecyclerView>(R.id.outlaysRecyclerView).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A positive dy means the content moved toward its end. The visibility checks
                    // keep hide() and show() from being called again on every scroll event once
                    // the button is already in that state.
                    if (dy > 0 && requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).visibility == View.VISIBLE) {
                        requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton)
                            .hide()
                    } else if (dy < 0 && requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).visibility != View.VISIBLE) {
                        requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton)
                            .show()
                    }
                }
            })
            findViewById<FloatingActionButton>(R.id.addFloatingActionButton).setOnClickListener {
                presenter.createCategoryClick()
            }
        }

    }

    override fun showEditDialog(simplePickItem: EdittableSimplePickItem) {
        val dialog =
            EditTextDialog(
                titleRes = R.string.edit,
                hintRes = R.string.name,
                editingString = simplePickItem.nameValue
            )
        // The original item is passed back along with the new text, so the presenter knows which
        // entry to rename.
        dialog.setOnClickListener { text ->
            presenter.onEditConfirm(simplePickItem, text)
        }
        dialog.show(childFragmentManager, EditTextDialog.TAG)
    }

    /**
     * fullRemove picks both the message and the confirm action: true shows remove_category and
     * calls onConfirmDeleteClick, while false shows hide_category and calls onConfirmHideClick.
     */
    override fun showHideOrDeleteDialog(simplePickItem: EdittableSimplePickItem, fullRemove: Boolean) {
        val builder = AlertDialog.Builder(requireContext())
        with(builder) {
            setTitle(getString(R.string.warning))
            setMessage(
                getString(
                    if (fullRemove) R.string.remove_category
                    else R.string.hide_category, simplePickItem.nameValue
                )
            )
            setPositiveButton(android.R.string.yes) { _, _ ->
                if (fullRemove) {
                    presenter.onConfirmDeleteClick(simplePickItem)
                } else {
                    presenter.onConfirmHideClick(simplePickItem)
                }
            }
            // The empty handler only lets the button close the dialog without telling the
            // presenter anything.
            setNegativeButton(
                android.R.string.no
            ) { _, _ -> }
            show()
        }
    }

    override fun showCreateDialog() {
        val dialog =
            EditTextDialog(
                titleRes = R.string.category,
                hintRes = R.string.name
            )
        dialog.setOnClickListener { text ->
            presenter.onCreateConfirm(text)
        }
        dialog.show(childFragmentManager, EditTextDialog.TAG)
    }

    /**
     * Scans the adapter linearly by id. A match is replaced in place, and a missing id is
     * appended, so one call serves both edits and new entries. updateView runs only on append,
     * because an in-place update cannot change whether the list is empty.
     */
    override fun updateListItem(simplePickItem: EdittableSimplePickItem) {
        var isItemFound = false
        for (i in 0 until categoriesEditorAdapter.itemCount) {
            if (categoriesEditorAdapter.getItem(i)?.id == simplePickItem.id) {
                categoriesEditorAdapter.updateItem(i, simplePickItem)
                isItemFound = true
                break
            }
        }
        if (!isItemFound) {
            categoriesEditorAdapter.addItem(simplePickItem)
            updateView()
        }
    }

    /**
     * If no item has the id, nothing changes. Only the first item with a matching id is removed.
     */
    override fun removeListItem(simplePickItem: EdittableSimplePickItem) {
        for (i in 0 until categoriesEditorAdapter.itemCount) {
            if (categoriesEditorAdapter.getItem(i)?.id == simplePickItem.id) {
                categoriesEditorAdapter.removeItem(i)
                updateView()
                break
            }
        }
    }

    override fun showItems(list: List<EdittableSimplePickItem>) {
        categoriesEditorAdapter.setItems(list)
        updateView()
    }

    /**
     * The count decides the flipper child: for example, 0 items shows child 1 (the empty-list
     * text) and 3 items shows child 0 (the list).
     */
    private fun updateView() {
        val viewFlipper = requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
        viewFlipper?.displayedChild =
            if (categoriesEditorAdapter.itemCount > 0) FLIPPER_LIST else FLIPPER_NO_ITEMS_TEXT
    }

    companion object {
        /**
         * These are child indexes of the ViewFlipper, so they must follow the order of its
         * children in the layout.
         */
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }
}
