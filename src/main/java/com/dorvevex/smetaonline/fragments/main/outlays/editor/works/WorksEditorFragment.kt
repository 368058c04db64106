/*
 * Runs the works editor screen: the user picks a category, then a section in that category, and
 * the works of that section are loaded into a list. The presenter holds the current category and
 * section, and both the picker results and the view read them. A picked category stores itself on
 * the presenter and opens the section picker. A picked section fills its field and asks the
 * presenter for its works, which arrive through showWorks. Each change to the list count refreshes
 * the ViewFlipper between the list and the empty-list text.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.activities.picksection.PickSectionActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.base.EditTextDialog
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection

class WorksEditorFragment : BaseMvpFragment<WorksEditorPresenter, WorksEditorView>(), WorksEditorView {

    companion object {
        /**
         * Child indices of the ViewFlipper, so they must follow the order of its children in the
         * layout.
         */
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }

    private lateinit var worksEditorAdapter: WorksEditorAdapter

    override fun getFragmentPresenter(): WorksEditorPresenter {
        return WorksEditorPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_work_editor
    }

    override fun getTitle(): CharSequence? {
        return getString(R.string.works_editor)
    }

    override fun initialiseView() {

        // Row actions go straight to the presenter through method references; the adapter must
        // exist before updateView reads its item count.
        worksEditorAdapter = WorksEditorAdapter(presenter::onEditClick,
                presenter::onRelatedWorksClick, presenter::onChangePriceClick, presenter::onDeleteClick)

        val worksRecyclerView = requireView().findViewById<RecyclerView>(R.id.worksRecyclerView)
        worksRecyclerView.adapter = worksEditorAdapter

        // With a category already chosen, only the works are reloaded, and updateItems does
        // nothing while no section is set; otherwise the empty text is shown and the category
        // picker opens.
        val category = presenter.selectedCategory
        if (category != null) {
            updateItems()
        } else {
            updateView()
            pickCategory()
        }

        requireView().findViewById<RecyclerView>(R.id.worksRecyclerView).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Scrolling down (dy > 0) hides the add button and scrolling up shows it;
                        // the visibility checks skip a hide or show when the button is already in
                        // that state.
                        if (dy > 0 && requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).visibility == View.VISIBLE) {
                            requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).hide()
                        } else if (dy < 0 && requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).visibility != View.VISIBLE) {
                            requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).show()
                        }
                    }
                })

        requireView().findViewById<FloatingActionButton>(R.id.addFloatingActionButton).setOnClickListener { presenter.createWorkClick() }

        requireView().findViewById<EditText>(R.id.categoryEditText).setOnClickListener { pickCategory() }
        requireView().findViewById<EditText>(R.id.sectionEditText).setOnClickListener { pickSection() }
    }

    private fun pickCategory() {
        PickSimpleItemActivity.startThisActivity(
                this, PickItemType.OUTLAY_CATEGORY_LIST, presenter.selectedCategory)
    }

    override fun pickSection() {
        // The section picker needs the category id, so with no category chosen the category picker
        // opens instead.
        presenter.selectedCategory?.let {
            PickSectionActivity.startThisActivity(
                    this, presenter.selectedWorkSection, it.getIdValue())
        } ?: pickCategory()
    }

    override fun showDeleteDialog(work: OutlayWork) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.warning))
        builder.setMessage(getString(R.string.remove_work, work.nameValue))
        builder.setPositiveButton(android.R.string.yes) { _, _ -> presenter.onConfirmDeleteClick(work) }
        builder.setNegativeButton(android.R.string.no) { _, _ -> }
        builder.show()
    }

    override fun showCreateView() {
        EditTextDialog(R.string.category, R.string.name)
                .show(childFragmentManager, EditTextDialog.TAG)
    }

    override fun showEditDialog(work: OutlayWork) {
    }

    override fun addListItem(work: OutlayWork) {
        worksEditorAdapter.addItem(work)
        updateView()
    }

    /**
     * Looks for the work by id; a match is replaced in place without touching the flipper, since
     * the count is unchanged, while a miss appends it through addListItem, which does refresh the
     * flipper.
     */
    override fun updateListItem(work: OutlayWork) {

        val size: Int = worksEditorAdapter.itemCount
        for (index in 0 until size) {
            val item = worksEditorAdapter.getItem(index)
            if (item != null && item.id == work.id) {
                worksEditorAdapter.updateItem(index, work)
                return
            }
        }
        addListItem(work)
    }

    /**
     * If no row has this id the list and flipper stay as they are.
     */
    override fun removeListItem(work: OutlayWork) {
        val size: Int = worksEditorAdapter.itemCount
        for (index in 0 until size) {
            val item = worksEditorAdapter.getItem(index)
            if (item != null && item.id == work.id) {
                worksEditorAdapter.removeItem(index)
                updateView()
                return
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so the earlier selection is kept.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PickItemType.OUTLAY_CATEGORY_LIST.requestCode) {
                // Missing data or extra gives a null category, and updateSections then does
                // nothing.
                val selected = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                presenter.selectedCategory = selected
                // Choosing a category opens the section picker at once, chaining the two pickers.
                updateSections()
            } else if (requestCode == PickSectionActivity.SELECTED_ITEM_CODE) {
                // result of the section picker
                val selected = data?.getSerializableExtra(PickSectionActivity.SELECTED_ITEM_EXTRA) as WorkSection?
                presenter.selectedWorkSection = selected
                // Sets the section field text and loads that section's works; with a null section
                // nothing happens.
                updateItems()
            }
        }
    }

    private fun updateSections() {
        presenter.selectedCategory?.let {

            requireView().findViewById<EditText>(R.id.categoryEditText).setText(it.nameValue)
            pickSection()
        }
    }

    private fun updateItems() {
        presenter.selectedWorkSection?.let {

            requireView().findViewById<EditText>(R.id.sectionEditText).setText(it.nameValue)
            presenter.getWorkList(it.id)
        }
    }

    override fun showWorks(list: List<OutlayWork>) {
        worksEditorAdapter.setItems(list)
        updateView()
    }

    private fun updateView() {
        val flipper = requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
        // For example, an adapter with 0 items shows child 1, the empty text, and one with 3 items
        // shows child 0, the list.
        if (flipper != null) {
            flipper.displayedChild = if (worksEditorAdapter.itemCount > 0) FLIPPER_LIST else FLIPPER_NO_ITEMS_TEXT
        }
    }

    override fun showEditShowcase() {
        // Passes the placeholder view and the showcase id to loadShowCase.
        loadShowCase(requireView().findViewById(R.id.showcaseViewPlaceholder), ShowCase.SHOW_CASE_11)
    }
}
