/*
 * Shows the formulas and materials for one outlay work and lets the user tune formula parameters
 * and material counts before adding them to the outlay. initialiseView reads the navigation
 * arguments, fills the advice panel and asks the presenter for the formula list, which arrives in
 * showItems. Edits flow through three chained adapters: parameter changes update formulas in
 * materialsAdapter, which then updates counts and the filter in materialsRatesAdapter.
 * showMaterials takes formula totals from materialsAdapter, so showItems must run first. Material
 * edits made in the dialog go to the presenter and come back through showEditedMaterial, which
 * also refreshes the total.
 */
package com.dorvevex.smetaonline.fragments.main.materialdetails

import androidx.navigation.fragment.navArgs
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.FormulaParameter
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.provider.outlay.OutlaySelectedZoneProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayWorksProvider
import com.dorvevex.smetaonline.fragments.main.workdetails.EditWorkDialog
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.android.synthetic.main.fragment_material_details.*
import java.util.HashSet

class MaterialDetailsFragment : BaseMvpFragment<MaterialDetailsPresenter, MaterialDetailsView>(),
    MaterialDetailsView {

    private var outlayWork: OutlayWork? = null
    private val fragmentArgs: MaterialDetailsFragmentArgs by navArgs()
    /**
     * Read once, when the fragment is constructed, from the shared provider.
     */
    private val outlayWorkList = OutlayWorksProvider.currentOutlayWorks

    /**
     * Properties initialise in textual order, and each adapter below binds a method of the one
     * above. Reordering them would bind a method reference to a receiver that is still null.
     */
    private val materialsRatesAdapter = MaterialsRatesAdapter()
    private val materialsAdapter = MaterialsAdapter(
        onValueChange = materialsRatesAdapter::updateMaterialCountAndState,
        onChangeFormulas = materialsRatesAdapter::setFilter
    )

    private val materialParamsAdapter = MaterialParamsAdapter(
        onValueChange = materialsAdapter::updateFormulaParam
    )

    /**
     * Captured at construction, so a later zone change in the provider is not seen here.
     */
    private var selectedZone = OutlaySelectedZoneProvider.selectedZone

    override fun getLayout(): Int {
        return R.layout.fragment_material_details
    }

    override fun getFragmentPresenter(): MaterialDetailsPresenter {
        return MaterialDetailsPresenter()
    }

    override fun getTitle(): CharSequence? {
        return fragmentArgs.outlayWork.name
    }

    override fun initialiseView() {
        val outlayWork = fragmentArgs.outlayWork
        this.outlayWork = outlayWork
        updateWorkInfo(outlayWork)
        presenter.getFormulaList(fragmentArgs.outlay.id, outlayWork.id)
        // Restore parameter values from the work already added to the selected zone
        outlayWorkList.find {
            it.zoneId == selectedZone.id && it.workId == this.outlayWork?.id
        }?.also {
            materialParamsAdapter.updateValueByWork(it)
        }
        paramsRecyclerView.adapter = materialParamsAdapter
        materialsRecyclerView.adapter = materialsAdapter
        materialsRatesRecyclerView.adapter = materialsRatesAdapter

        addMaterialsTextView.setOnClickListener {
            presenter.addMaterialsToOutlay(fragmentArgs.outlay.id, fragmentArgs.outlayWork.id)
        }

        materialsRatesAdapter.setOnItemClickListener { item, _, _ ->
            if (item.count == 0f) {
                item.count = item.countByFormula
            }
            EditMaterialDialog(item, presenter::onEditMaterial)
                .show(childFragmentManager, EditWorkDialog.TAG)
        }
    }

    override fun onHideShowCase() {
        super.onHideShowCase()
        if (isVisible) {
            presenter.onHideShowCase()
        }
    }

    override fun showListShowcase() {
        loadShowCase(materialsTopView, ShowCase.SHOW_CASE_9)
    }

    override fun showAdviceShowcase() {
        // The advice showcase targets the sliding panel, which is hidden when the work has no
        // advice; pointing at it then would highlight nothing visible, so the list one follows.
        if (slidingUpPanelLayout.panelState != SlidingUpPanelLayout.PanelState.HIDDEN) {
            loadShowCase(slidingUpPanel, ShowCase.SHOW_CASE_10)
        } else showListShowcase()
    }

    private fun updateWorkInfo(outlayWork: OutlayWork) {
        adviceTextView.text = outlayWork.advice

        if (outlayWork.advice.isNullOrEmpty()) {
            slidingUpPanelLayout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        }
    }

    override fun showEditedMaterial(outlayMaterial: OutlayMaterial) {
        // The matching item is replaced in the unfiltered list, and updateByFilter rebuilds the
        // visible list from it. If no id matches, nothing is replaced, but the total is still
        // recalculated.
        materialsRatesAdapter.allMaterials.let { items ->
            val editedItemPosition = items.indexOfFirst { outlayMaterial.id == it.id }
            if (editedItemPosition >= 0) {
                items[editedItemPosition] = outlayMaterial
                materialsRatesAdapter.updateByFilter()
            }
        }
        calculateTotal()
    }

    private fun calculateTotal() {
        var total = 0f
        // Sums only the adapter's visible items, and gives 0 when they are null. For example,
        // totals of 2.5 and 4 display "6.5".
        materialsRatesAdapter.items?.forEach {
            total += it.total
        }
        totalTextView.text = total.toString()
    }

    override fun showItems(list: List<MaterialFormula>) {
        // The set merges parameters shared by several formulas into a single row, according to
        // FormulaParameter equality. Their order is not kept.
        val params = HashSet<FormulaParameter>()
        list.forEach { formula ->
            formula.isSelected = true
            params.addAll(formula.parametersList)
        }
        materialParamsAdapter.setItems(params.toList())
        materialsAdapter.setItems(list)
        presenter.checkShowCase()
    }

    override fun showMaterials(list: List<OutlayMaterial>) {
        // Every material whose formulaId matches a formula gets that formula's total, or 0 if the
        // total is null. A material with no match keeps its current countByFormula.
        materialsAdapter.items?.forEach { formula ->
            list.forEach { material ->
                if (formula.id == material.formulaId) {
                    material.countByFormula = formula.total ?: 0f
                }
            }
        }

        materialsRatesAdapter.setItems(list)
    }
}
