/*
 * Lets the user narrow down through a chain of pickers (category, section, work, then formula) and
 * then lists, edits and deletes the materials of the chosen formula. The chosen values live on the
 * presenter. Each picker activity reports back through onActivityResult, which stores the pick,
 * clears every deeper level and opens the next picker, so one choice runs on down the chain. Once
 * a formula is set, the presenter is asked for its materials. The showMaterials, addListItem,
 * updateListItem and removeListItem callbacks keep the adapter and the empty-state flipper in
 * step. Row clicks in the adapter go straight to presenter methods.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickformula.PickFormulaActivity
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.activities.picksection.PickSectionActivity
import com.dorvevex.smetaonline.activities.pickwork.PickWorksActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.base.EditTextDialog
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection

import kotlinx.android.synthetic.main.fragment_materials_editor.*

import java.util.ArrayList

class MaterialsEditorFragment :
    BaseMvpFragment<MaterialsEditorPresenter, MaterialsEditorView>(),
    MaterialsEditorView {
    /**
     * Child indexes of viewFlipper: 0 shows the materials list, 1 shows the no-items text.
     */
    companion object {
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }

    /**
     * Assigned in initialiseView; any method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var materialsEditorAdapter: MaterialsEditorAdapter

    override fun getFragmentPresenter(): MaterialsEditorPresenter = MaterialsEditorPresenter()
    override fun getTitle(): CharSequence = getString(R.string.materials_editor)
    override fun getLayout(): Int = R.layout.fragment_materials_editor


    override fun initialiseView() {
        // The adapter gets bound references to presenter methods, so edit, price and delete clicks
        // on a row reach the presenter with no code in this fragment.
        materialsEditorAdapter = MaterialsEditorAdapter(
            presenter::onEditClick,
            presenter::onChangePriceClick,
            presenter::onDeleteClick
        )
        materialsRecyclerView.adapter = materialsEditorAdapter
        val selectedFormula = presenter.selectedFormula
        // When the presenter already holds a formula, only its materials are reloaded. Otherwise
        // the empty state is shown and the category picker opens at once, which starts the
        // selection chain.
        if (selectedFormula != null) {
            updateItems()
        } else {
            updateView()
            pickCategory()
        }
        materialsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down (dy > 0) hides the button and scrolling up shows it again. The
                // visibility checks stop hide or show from being called again on every scroll
                // frame.
                if (dy > 0 && addFloatingActionButton.visibility == View.VISIBLE) {
                    addFloatingActionButton.hide()
                } else if (dy < 0 && addFloatingActionButton.visibility != View.VISIBLE) {
                    addFloatingActionButton.show()
                }
            }
        })

        addFloatingActionButton.setOnClickListener { presenter.createMaterialClick() }
        // Each field reopens its own picker. The pick methods below fall back to an earlier level
        // when the level they depend on is still empty.
        categoryEditText.setOnClickListener { pickCategory() }
        sectionEditText.setOnClickListener { pickSection() }
        workEditText.setOnClickListener { pickWork() }
        formulaEditText.setOnClickListener { pickFormula() }
    }

    private fun pickCategory() {
        // Passes the current category along; the result comes back in onActivityResult under
        // OUTLAY_CATEGORY_LIST.requestCode.
        PickSimpleItemActivity.startThisActivity(this, PickItemType.OUTLAY_CATEGORY_LIST, presenter.selectedCategory)
    }

    override fun pickSection() {
        val selectedCategory = presenter.selectedCategory
        // Sections are looked up by the category id, so with no category the user is sent to the
        // category picker first.
        if (selectedCategory != null) {
            PickSectionActivity.startThisActivity(this, presenter.selectedWorkSection, selectedCategory.getIdValue())
        } else {
            pickCategory()
        }
    }

    override fun pickWork() {
        val selectedSection = presenter.selectedWorkSection
        // With no section this falls back to pickSection, which can itself fall back to
        // pickCategory, so a gap at any level sends the user to the first missing one.
        if (selectedSection != null) {
            PickWorksActivity.startThisActivity(this, presenter.selectedWork, selectedSection.id)
        } else {
            pickSection()
        }
    }

    override fun pickFormula() {
        val selectedWork = presenter.selectedWork
        // With no work chosen this falls back to pickSection, not pickWork, so the user picks
        // again from the section level.
        if (selectedWork != null) {
            PickFormulaActivity.startThisActivity(this, presenter.selectedFormula, selectedWork.id)
        } else {
            pickSection()
        }
    }

    private fun updateItems() {
        val selectedFormula = presenter.selectedFormula
        // Shows the formula name and asks the presenter for that formula's materials by its id.
        if (selectedFormula != null) {
            formulaEditText.setText(selectedFormula.nameValue)
            presenter.getMaterialList(selectedFormula.id)
        }
    }

    override fun showEditDialog(material: OutlayMaterial) {
        EditTextDialog(R.string.edit, R.string.name, editingString = material.nameValue).run {
            setOnClickListener { }
            show(childFragmentManager, EditTextDialog.TAG)
        }
    }

    override fun showDeleteDialog(material: OutlayMaterial) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.warning))
        builder.setMessage(getString(R.string.remove_material, material.nameValue))
        // Only the positive button forwards to presenter.onConfirmDeleteClick; the negative button
        // just closes the dialog.
        builder.setPositiveButton(android.R.string.yes) { dialogInterface, which ->
            presenter.onConfirmDeleteClick(material)
        }
        builder.setNegativeButton(android.R.string.no) { dialog, which -> }
        builder.show()
    }

    override fun showCreateView() {
        EditTextDialog(R.string.category, R.string.name).run {
            show(childFragmentManager, EditTextDialog.TAG)
        }
    }

    override fun addListItem(material: OutlayMaterial) {
        materialsEditorAdapter.addItem(material)
        updateView()
    }

    override fun updateListItem(material: OutlayMaterial) {
        // Linear search by id. If no row matches, the material is appended through addListItem, so
        // an update also works as an insert. Example: rows with ids 3 and 7, update with id 9, so
        // 9 is appended and updateView shows the list.
        for (index in 0 until materialsEditorAdapter.itemCount) {
            val item = materialsEditorAdapter.getItem(index)
            if (item?.id == material.id) {
                // The row count is unchanged, so the flipper does not need updating here.
                materialsEditorAdapter.updateItem(index, material)
                return
            }
        }
        addListItem(material)
    }

    override fun removeListItem(material: OutlayMaterial) {
        // If no row has this id, nothing changes, including the flipper.
        for (index in 0 until materialsEditorAdapter.itemCount) {
            val item = materialsEditorAdapter.getItem(index)
            if (item?.id == material.id) {
                materialsEditorAdapter.removeItem(index)
                updateView()
                return
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves every selection as it was. On RESULT_OK, updateFields runs
        // even when the request code matches none of the branches.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PickItemType.OUTLAY_CATEGORY_LIST.requestCode -> {
                    // A new category makes section, work and formula invalid, so they are cleared
                    // before updateSections opens the section picker. If data is null, the cast
                    // gives null, the category is cleared and updateSections does nothing.
                    presenter.selectedCategory = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                    presenter.selectedWorkSection = null
                    presenter.selectedWork = null
                    presenter.selectedFormula = null
                    updateSections()
                }
                // section picker result
                PickSectionActivity.SELECTED_ITEM_CODE -> {
                    // Same cascade one level down: work and formula are cleared, then updateWorks
                    // opens the work picker.
                    presenter.selectedWorkSection = data?.getSerializableExtra(PickSectionActivity.SELECTED_ITEM_EXTRA) as WorkSection?
                    presenter.selectedWork = null
                    presenter.selectedFormula = null
                    updateWorks()
                }
                // work picker result
                PickWorksActivity.SELECTED_ITEM_CODE -> {
                    presenter.selectedWork = data?.getSerializableExtra(PickWorksActivity.SELECTED_ITEM_EXTRA) as OutlayWork?
                    presenter.selectedFormula = null
                    updateFormulas()
                }
                // formula picker result
                PickFormulaActivity.SELECTED_ITEM_CODE -> {
                    // A formula ends the chain; updateItems fills the field and requests its
                    // materials.
                    presenter.selectedFormula = data?.getSerializableExtra(PickFormulaActivity.SELECTED_ITEM_EXTRA) as MaterialFormula?
                    updateItems()
                }
            }
            // Rewrites all four fields from presenter state, so cleared levels show as blank. When
            // no formula is left, it empties the adapter so the materials of an earlier formula do
            // not stay on screen.
            updateFields()
        }
    }

    private fun updateFields() {
        categoryEditText.setText(presenter.selectedCategory?.nameValue)
        sectionEditText.setText(presenter.selectedWorkSection?.nameValue)
        workEditText.setText(presenter.selectedWork?.nameValue)
        formulaEditText.setText(presenter.selectedFormula?.nameValue)
        if (presenter.selectedFormula == null) {
            materialsEditorAdapter.setItems(ArrayList())
        }
    }

    private fun updateSections() {
        val selectedCategory = presenter.selectedCategory
        // Opens the next picker only when a category really came back, so a null result does not
        // start a loop back into pickCategory.
        if (selectedCategory != null) {
            categoryEditText.setText(selectedCategory.nameValue)
            pickSection()
        }
    }

    private fun updateWorks() {
        val selectedWorkSection = presenter.selectedWorkSection
        if (selectedWorkSection != null) {
            sectionEditText.setText(selectedWorkSection.nameValue)
            pickWork()
        }
    }

    private fun updateFormulas() {
        val selectedWork = presenter.selectedWork
        if (selectedWork != null) {
            workEditText.setText(selectedWork.nameValue)
            pickFormula()
        }
    }

    override fun showMaterials(list: List<OutlayMaterial>) {
        materialsEditorAdapter.setItems(list)
        updateView()
    }

    private fun updateView() {
        // The safe call skips the update if the viewFlipper lookup gives null. Example: 0 items
        // selects child 1, the no-items text.
        viewFlipper?.displayedChild = if (materialsEditorAdapter.itemCount > 0) {
            FLIPPER_LIST
        } else {
            FLIPPER_NO_ITEMS_TEXT
        }
    }

    override fun showEditShowcase() {
        loadShowCase(showcaseViewPlaceholder, ShowCase.SHOW_CASE_12)
    }

}
