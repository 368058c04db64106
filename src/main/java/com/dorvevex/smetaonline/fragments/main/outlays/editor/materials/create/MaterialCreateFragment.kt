/*
 * Creates a new outlay material, or edits the one passed in the navigation arguments, by
 * collecting a name and a chain of dependent choices: category, work section, work and formula.
 * Each choice field opens a picker activity that needs the choice above it, so tapping a field
 * whose parent is empty opens the parent's picker instead. Picked values come back through
 * onActivityResult, which stores the pick, clears every choice below it and redraws the fields.
 * The confirm button hands the name, section, work and formula to the presenter, as an edit when
 * an existing material was passed and as a create otherwise.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.create

import android.app.Activity
import android.content.Intent
import androidx.navigation.fragment.navArgs
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickformula.PickFormulaActivity
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.activities.picksection.PickSectionActivity
import com.dorvevex.smetaonline.activities.pickwork.PickWorksActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.util.ui.string
import kotlinx.android.synthetic.main.fragment_material_create.*

class MaterialCreateFragment : BaseMvpFragment<MaterialCreatePresenter, MaterialCreateView>(),
    MaterialCreateView {
    override fun getFragmentPresenter(): MaterialCreatePresenter {
        return MaterialCreatePresenter()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_material_create
    }

    // Uses the same null test on outlayMaterial as the confirm button, so the title always matches
    // the action taken.
    override fun getTitle(): CharSequence {
        return getString(
            if(fragmentArgs.outlayMaterial == null) R.string.creating_material
            else R.string.editing_material
        )
    }

    private val fragmentArgs: MaterialCreateFragmentArgs by navArgs()

    // Each selection is only meaningful under the one above it, and onActivityResult keeps that by
    // nulling the lower ones. The category is never sent to the presenter; it only scopes the
    // section picker.
    private var selectedCategory: SimplePickItem? = null
    private var selectedWorkSection: WorkSection? = null
    private var selectedWork: OutlayWork? = null
    private var selectedFormula: MaterialFormula? = null

    // The selections must be copied from the arguments before initFields runs, because it reads
    // them to fill the fields.
    override fun initialiseView() {
        selectedCategory = fragmentArgs.category
        selectedWorkSection = fragmentArgs.workSection
        selectedWork = fragmentArgs.outlayWork
        selectedFormula = fragmentArgs.materialFormula
        initFields()

        categoryEditText.setOnClickListener {
            pickCategory()
        }

        sectionEditText.setOnClickListener {
            pickSection()
        }

        workEditText.setOnClickListener {
            pickWork()
        }

        formulaEditText.setOnClickListener {
            pickFormula()
        }

        createButton.setOnClickListener {
            // A null outlayMaterial means create. Otherwise the existing material is passed
            // through unchanged to onEditConfirm together with the new values.
            if(fragmentArgs.outlayMaterial == null)
                presenter.onCreateConfirm(
                    nameEditText.string,
                    selectedWorkSection,
                    selectedWork,
                    selectedFormula
                )
            else
                presenter.onEditConfirm(
                    fragmentArgs.outlayMaterial,
                    nameEditText.string,
                    selectedWorkSection,
                    selectedWork,
                    selectedFormula
                )
        }
    }

    private fun initFields(){
        // The name is prefilled only when editing, so a new material starts with an empty name.
        fragmentArgs.outlayMaterial?.let { existOutlayMaterial ->
            nameEditText.setText(existOutlayMaterial.nameValue)
        }
        categoryEditText.setText(selectedCategory?.nameValue)
        sectionEditText.setText(selectedWorkSection?.nameValue)
        workEditText.setText(selectedWork?.nameValue)
        formulaEditText.setText(selectedFormula?.nameValue)
    }

    private fun pickCategory(){
        PickSimpleItemActivity.startThisActivity(
            fragment = this,
            pickItemType = PickItemType.OUTLAY_CATEGORY_LIST,
            selectedItem = selectedCategory
        )
    }

    private fun pickSection(){
        // With no category, this opens the category picker instead. The result handler only stores
        // the category, so the user must tap the section field again.
        selectedCategory?.let { existSelectedCategory ->
            PickSectionActivity.startThisActivity(
                fragment = this,
                workSection = selectedWorkSection,
                categoryId = existSelectedCategory.getIdValue()
            )
        } ?: run {
            pickCategory()
        }
    }

    private fun pickWork(){
        // Fallbacks cascade: with nothing selected, tapping the formula field runs pickFormula,
        // then pickWork, then pickSection, and finally opens the category picker.
        selectedWorkSection?.let { existSelectedWorkSection ->
            PickWorksActivity.startThisActivity(
                fragment = this,
                selectedItem = selectedWork,
                sectionId = existSelectedWorkSection.id
            )
        } ?: run {
            pickSection()
        }
    }

    private fun pickFormula(){
        selectedWork?.let { existSelectedWork ->
            PickFormulaActivity.startThisActivity(
                fragment = this,
                materialFormula = selectedFormula,
                workId = existSelectedWork.id
            )
        } ?: run {
            pickWork()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that is not OK, such as a cancel, leaves all selections and fields untouched.
        // An OK result with null data casts null to the nullable type and clears that selection.
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                // This case is matched on the picker type's request code, while the others use
                // each activity's own constant.
                PickItemType.OUTLAY_CATEGORY_LIST.requestCode -> {
                    selectedCategory = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                    selectedWorkSection = null
                    selectedWork = null
                    selectedFormula = null
                }

                // section picker
                PickSectionActivity.SELECTED_ITEM_CODE -> {
                    selectedWorkSection =
                        data?.getSerializableExtra(PickSectionActivity.SELECTED_ITEM_EXTRA) as WorkSection?
                    selectedWork = null
                    selectedFormula = null
                }

                // work picker
                PickWorksActivity.SELECTED_ITEM_CODE -> {
                    selectedWork =
                        data?.getSerializableExtra(PickWorksActivity.SELECTED_ITEM_EXTRA) as OutlayWork?
                    selectedFormula = null
                }

                // formula picker
                PickFormulaActivity.SELECTED_ITEM_CODE -> {
                    selectedFormula =
                        data?.getSerializableExtra(PickFormulaActivity.SELECTED_ITEM_EXTRA) as MaterialFormula?
                }
            }
            // Runs after every OK result, even one whose request code matched no case.
            updateFields()
        }
    }

    // Repeats the choice fields from initFields but leaves the name alone, so a name the user has
    // typed survives a pick.
    private fun updateFields(){
        categoryEditText.setText(selectedCategory?.nameValue)
        sectionEditText.setText(selectedWorkSection?.nameValue)
        workEditText.setText(selectedWork?.nameValue)
        formulaEditText.setText(selectedFormula?.nameValue)
    }
}
