/*
 * Drives the materials editor screen: it loads the materials for the selected work section and
 * formula, shows them in the view, and handles edit, create, price-change and delete actions. The
 * four selected fields are state the screen must set first, because the navigation methods return
 * silently while any of them is null. Loading and deletion run through use-case objects, and
 * disposeSubscriptions releases all of their subscriptions together.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.domain.outlay.EditorUseCases
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases
import com.dorvevex.smetaonline.domain.pickitem.PickItemUseCase

class MaterialsEditorPresenter : BasePresenterImpl<MaterialsEditorView>() {
    private val useCases = OutlaysUseCases()
    private val pickItemUseCase = PickItemUseCase()
    private val editorUseCases = EditorUseCases()

    var selectedWorkSection: WorkSection? = null
    var selectedWork: OutlayWork? = null
    var selectedFormula: MaterialFormula? = null
    var selectedCategory: SimplePickItem? = null

    /**
     * The guide prompt is considered only when at least one material is shown. An empty list is
     * shown without it.
     */
    private val showMaterialList: (List<OutlayMaterial>) -> Unit = {
        view?.showMaterials(it)
        if (it.isNotEmpty()) checkShowCase()
    }

    /**
     * Does nothing when no work section is selected. The formula id comes from the caller, not
     * from selectedFormula.
     */
    fun getMaterialList(formulaId: Int){
        selectedWorkSection?.let { selectedWorkSection ->
            useCases.execute(
                BaseObservable(this, showMaterialList),
                useCases.getMaterialsList(selectedWorkSection.id, formulaId)
            )
        }
    }

    /**
     * Opens the add-or-edit screen with the tapped material. If the category, section, work or
     * formula is missing, the tap is ignored with no feedback.
     */
    fun onEditClick(material: OutlayMaterial) {
        if (selectedCategory == null) return
        selectedWorkSection?.let { selectedWorkSection ->
            selectedWork?.let { selectedWork ->
                selectedFormula?.let { materialFormula ->
                    navigator?.showMaterialAddOrEditView(
                        category = selectedCategory!!,
                        workSection = selectedWorkSection,
                        outlayWork = selectedWork,
                        materialFormula = materialFormula,
                        outlayMaterial = material
                    )
                }
            }
        }
    }

    /**
     * Has the same requirements as onEditClick but leaves out outlayMaterial, because no existing
     * material is being edited.
     */
    fun createMaterialClick() {
        if (selectedCategory == null) return
        selectedWorkSection?.let { selectedWorkSection ->
            selectedWork?.let { selectedWork ->
                selectedFormula?.let { materialFormula ->
                    navigator?.showMaterialAddOrEditView(
                        category = selectedCategory!!,
                        workSection = selectedWorkSection,
                        outlayWork = selectedWork,
                        materialFormula = materialFormula
                    )
                }
            }
        }
    }

    fun onChangePriceClick(material: OutlayMaterial) {
        navigator?.showMaterialEditCostView(material)
    }

    fun onDeleteClick(material: OutlayMaterial) {
        view?.showDeleteDialog(material)
    }


    /**
     * Removing the row is passed to BaseObservable as a callback rather than done directly, so the
     * list changes only through that callback.
     */
    fun onConfirmDeleteClick(material: OutlayMaterial) {
        val materialId = material.id
        editorUseCases.execute(
            BaseObservable(this, { view?.removeListItem(material) }),
            editorUseCases.deleteMaterial(materialId)
        )
    }

    fun checkShowCase(){
        // Shows the edit guide as long as local storage does not record SHOW_CASE_12 as viewed.
        // This method does not mark it as viewed itself.
        if (!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_12)){
            view?.showEditShowcase()
        }
    }

    /**
     * Disposes every use-case holder this presenter owns.
     */
    override fun disposeSubscriptions() {
        useCases.dispose()
        editorUseCases.dispose()
        pickItemUseCase.dispose()
    }
}
