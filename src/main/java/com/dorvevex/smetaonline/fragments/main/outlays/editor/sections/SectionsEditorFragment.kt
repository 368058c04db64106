/*
 * Lets the user choose an outlay category, then lists that category's work sections and lets them
 * be created, renamed, hidden or deleted through SectionsEditorPresenter. The adapter's four
 * callbacks, the floating button and the dialogs all pass user actions to the presenter. The
 * presenter answers through showItems, addListItem, updateListItem and removeListItem, and each of
 * these updates the empty-state flipper. The category picker returns its result in
 * onActivityResult, which stores it in selectedCategory and reloads the list. That same field
 * supplies the id used when creating a section and when loading the list.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.sections

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ViewFlipper

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.base.EditTextDialog
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection

class SectionsEditorFragment : BaseMvpFragment<SectionsEditorPresenter, SectionsEditorView>(), SectionsEditorView {

    companion object {
        /**
         * Child indices for the viewFlipper's displayedChild: the list is at 0 and the no-items
         * text is at 1.
         */
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }

    /**
     * Stays null until the picker returns a category. It is passed back to the picker as the
     * current selection each time the picker is opened.
     */
    private var selectedCategory: SimplePickItem? = null

    private lateinit var sectionsEditorAdapter: SectionsEditorAdapter

    override fun getLayout(): Int = R.layout.fragment_sections_editor

    override fun getTitle(): CharSequence? = getString(R.string.sections_editor)

    override fun getFragmentPresenter(): SectionsEditorPresenter = SectionsEditorPresenter()

    override fun initialiseView() {
        sectionsEditorAdapter = SectionsEditorAdapter(
            {presenter.onItemClick(it)},
            {presenter.onEditClick(it)},
            {presenter.onHideClick(it)},
            {presenter.onDeleteClick(it)}
        )
        requireView().findViewById<RecyclerView>(R.id.sectionsRecyclerView).adapter = sectionsEditorAdapter
        // If a category is already held when the view is built, its sections are reloaded straight
        // away. Otherwise the empty state is shown and the picker opens at once.
        if (selectedCategory != null) {
            updateItems()
        } else {
            updateView()
            pickCategory()
        }

        requireView().findViewById<RecyclerView>(R.id.sectionsRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down (dy > 0) hides the button and scrolling up shows it again. The
                // visibility checks skip hide or show calls that would change nothing.
                if (dy > 0 && requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).visibility == View.VISIBLE) {
                    requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).hide()
                } else if (dy < 0 && requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).visibility != View.VISIBLE) {
                    requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).show()
                }
            }
        })

        requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).setOnClickListener { presenter.createSectionClick() }
        requireView().findViewById<EditText>(R.id.categoryEditText).setOnClickListener(View.OnClickListener  { PickSimpleItemActivity.startThisActivity(this@SectionsEditorFragment, PickItemType.OUTLAY_CATEGORY_LIST, selectedCategory) })
    }

    private fun pickCategory(){
        PickSimpleItemActivity.startThisActivity(this, PickItemType.OUTLAY_CATEGORY_LIST, selectedCategory)
    }

    override fun showEditDialog(section: WorkSection) {
        // The rename dialog is prefilled with the current name, and the entered text goes to
        // onEditConfirm together with the original section.
        EditTextDialog(R.string.edit, R.string.name, editingString = section.nameValue)
            .also { it.setOnClickListener { string -> presenter.onEditConfirm(section, string) }}
            .also { it.show(childFragmentManager, EditTextDialog.TAG) }
    }

    /**
     * A single confirmation dialog serves both actions: fullRemove chooses the message text and
     * which presenter confirm method runs. The negative button does nothing beyond closing the
     * dialog.
     */
    override fun showHideOrDeleteDialog(section: WorkSection, fullRemove: Boolean) {
        AlertDialog.Builder(requireContext()).also {
            it.setTitle(getString(R.string.warning))
            it.setMessage(getString(if (fullRemove) R.string.remove_section else R.string.hide_section, section.nameValue))
            it.setPositiveButton(android.R.string.yes, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (fullRemove) {
                        presenter.onConfirmDeleteClick(section)
                    } else {
                        presenter.onConfirmHideClick(section)
                    }
                }

            })
            it.setNegativeButton(android.R.string.no, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                }

            })
        }.show()
    }

    override fun showCreateDialog() {
        EditTextDialog(R.string.category, R.string.name)
            .also { it.setOnClickListener { string -> presenter.onCreateConfirm(string, selectedCategory?.id ?: 0) }}
            .also { it.show(childFragmentManager, EditTextDialog.TAG) }
    }

    override fun addListItem(section: WorkSection) {
        sectionsEditorAdapter.addItem(section)
        updateView()
    }

    override fun updateListItem(section: WorkSection) {
        // Linear search by id. If no item matches, the section is added instead, so this works as
        // insert-or-update; for example, an unknown id 7 ends up in addListItem.
        for (i in 0 until sectionsEditorAdapter.itemCount) {
            if (sectionsEditorAdapter.getItem(i)?.id == section.id) {
                sectionsEditorAdapter.updateItem(i, section)
                return
            }
        }
        addListItem(section)
    }

    override fun removeListItem(section: WorkSection) {
        // If no item has a matching id, nothing is removed and the flipper is left as it is.
        for (i in 0 until sectionsEditorAdapter.itemCount) {
            if (sectionsEditorAdapter.getItem(i)?.id == section.id) {
                sectionsEditorAdapter.removeItem(i)
                updateView()
                return
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any successful result reloads the list, but only the category request replaces
        // selectedCategory. A missing extra sets it to null, so updateItems then does nothing. A
        // cancelled pick changes nothing at all.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PickItemType.OUTLAY_CATEGORY_LIST.requestCode) {
                selectedCategory = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
            }
            updateItems()
        }
    }

    private fun updateItems() {
        // Does nothing while no category is selected, so the list and the category field keep
        // their current contents.
        selectedCategory?.let {
            requireView().findViewById<EditText>(R.id.categoryEditText).setText(it.nameValue)
            // Sections are requested by id value, while creation in showCreateDialog passes id; both
            // come from the same picked item.
            presenter.getWorkSectionList(it.getIdValue())
        }
    }

    override fun showItems(list: List<WorkSection>) {
        sectionsEditorAdapter.setItems(list)
        updateView()
    }

    private fun updateView() {
        // The safe call skips the update when no viewFlipper is found in the view.
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild =
            if (sectionsEditorAdapter.itemCount > 0) FLIPPER_LIST
            else FLIPPER_NO_ITEMS_TEXT
    }
}
