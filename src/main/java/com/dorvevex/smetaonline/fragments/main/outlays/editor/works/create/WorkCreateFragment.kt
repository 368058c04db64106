/*
 * Runs a form that either creates a new work or edits an existing one, depending on whether the
 * navigation arguments carry an outlayWork. Category, section and units are each chosen in a
 * separate picker activity. Each result comes back through onActivityResult, is kept in a
 * selected* field and is shown in its text field. The confirm button passes the typed name and
 * description plus these selections to the presenter, which decides whether to submit. The section
 * picker needs a category id, so the category must be chosen first, and changing the category
 * clears the section.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.create

import android.app.Activity
import android.content.Intent
import androidx.navigation.fragment.navArgs
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.activities.picksection.PickSectionActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.util.ui.string
import kotlinx.android.synthetic.main.fragment_work_create.*

class WorkCreateFragment : BaseMvpFragment<WorkCreatePresenter, WorkCreateView>(), WorkCreateView {

    private val fragmentArgs : WorkCreateFragmentArgs by navArgs()

    // These hold the current picks, and null means nothing is chosen. The starting category and
    // section come from the arguments in initialiseView.
    private var selectedCategory: SimplePickItem? = null
    private var selectedUnits: SimplePickItem? = null
    private var selectedMaterialUnits: SimplePickItem? = null
    private var selectedWorkSection: WorkSection? = null

    // Both unit fields open the same picker with the same request code, so this flag records which
    // field the pending result belongs to. It is set in pickUnits and read in onActivityResult.
    private var pickMaterialUnits = false

    override fun getFragmentPresenter(): WorkCreatePresenter {
        return WorkCreatePresenter()
    }

    override fun getTitle(): CharSequence {
        // A null outlayWork means create mode, and the confirm button uses the same test to choose
        // the presenter call.
        return getString(if (fragmentArgs.outlayWork==null) R.string.creating_work else R.string.editing_work)
    }

    override fun initialiseView() {
        // These are set before initFields because initFields reads them to fill the category and
        // section text fields.
        selectedCategory = fragmentArgs.category
        selectedWorkSection = fragmentArgs.workSection

        initFields()

        categoryEditText.setOnClickListener {pickCategory()}
        sectionEditText.setOnClickListener { pickSection() }
        unitsEditText.setOnClickListener { pickUnits(false)}
        materialUnitsEditText.setOnClickListener {pickUnits(true)}

        createButton.setOnClickListener {
            // For example, when the screen is opened with outlayWork set, the button calls
            // onEditConfirm with that work, and any selection still null there falls back to the
            // work's stored value.
            if (fragmentArgs.outlayWork==null)
                presenter.onCreateConfirm(nameEditText.string, descriptionEditText.string, selectedWorkSection, selectedUnits, selectedMaterialUnits)
            else presenter.onEditConfirm(fragmentArgs.outlayWork, nameEditText.string, descriptionEditText.string,
                selectedWorkSection, selectedUnits, selectedMaterialUnits)
        }

    }

    private fun initFields() {
        // In edit mode this prefills the name, description and units from the stored work, while
        // material units stay unselected.
        fragmentArgs.outlayWork?.let {
            selectedUnits = SimplePickItem(it.unitId, it.unitName)
            nameEditText.setText(it.name)
            descriptionEditText.setText(it.advice)
        }
        categoryEditText.setText(selectedCategory?.nameValue)
        sectionEditText.setText(selectedWorkSection?.nameValue)
        unitsEditText.setText(selectedUnits?.nameValue)
    }

    private fun pickCategory(){
        PickSimpleItemActivity.startThisActivity(this, PickItemType.OUTLAY_CATEGORY_LIST, selectedCategory)
    }
    private fun pickSection(){
        // If no category is chosen yet, tapping the section field opens the category picker
        // instead.
        if (selectedCategory!=null) PickSectionActivity.startThisActivity(this, selectedWorkSection, selectedCategory!!.getIdValue())
        else pickCategory()
    }
    private fun pickUnits(byMaterialUnits: Boolean) {
        // The flag is set before launching so the result can be routed. Tapping
        // materialUnitsEditText sets it to true, and the chosen item then goes to
        // selectedMaterialUnits rather than selectedUnits.
        pickMaterialUnits = byMaterialUnits
        PickSimpleItemActivity.startThisActivity(this, PickItemType.UNITS_LIST, if (byMaterialUnits) selectedMaterialUnits else selectedUnits)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves every selection and text field as it was.
        if (resultCode!= Activity.RESULT_OK) return

        if (requestCode == PickItemType.OUTLAY_CATEGORY_LIST.requestCode){
            // A missing extra casts to null and clears the selection and its field. The section was
            // chosen under the previous category, so it is cleared too.
            selectedCategory = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
            categoryEditText.setText(selectedCategory?.nameValue)
            selectedWorkSection = null
            sectionEditText.setText(null)
        }
        // request code used by the section picker
        else if (requestCode == PickSectionActivity.SELECTED_ITEM_CODE) {
            // If the extra is missing, the cast yields null and the section selection and its
            // field are cleared.
            selectedWorkSection = data?.getSerializableExtra(PickSectionActivity.SELECTED_ITEM_EXTRA) as WorkSection?
            sectionEditText.setText(selectedWorkSection?.nameValue)
        }
        else if (requestCode == PickItemType.UNITS_LIST.requestCode) {
            val simplePickItem = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
            if (pickMaterialUnits) {
                selectedMaterialUnits = simplePickItem
                materialUnitsEditText.setText(selectedMaterialUnits?.nameValue)
            } else {
                selectedUnits = simplePickItem
                unitsEditText.setText(selectedUnits?.nameValue)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_work_create
    }
}
