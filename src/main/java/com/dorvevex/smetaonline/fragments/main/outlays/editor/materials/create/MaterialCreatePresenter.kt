/*
 * Turns the confirm actions of the material screen into create or edit requests through
 * EditorUseCases, and closes the screen once a request delivers its result. Both requests go
 * through editorUseCases.execute with a BaseObservable bound to this presenter.
 * disposeSubscriptions releases both use case objects.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.create

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.domain.outlay.EditorUseCases
import com.dorvevex.smetaonline.domain.pickitem.PickItemUseCase

class MaterialCreatePresenter : BasePresenterImpl<MaterialCreateView>() {

    private val pickItemUseCase = PickItemUseCase()
    private val editorUseCases = EditorUseCases()


    fun onCreateConfirm(
        name: String,
        workSection: WorkSection?,
        outlayWork: OutlayWork?,
        materialFormula: MaterialFormula?
    ) {

        // If any selection is missing, the call ends silently: nothing is sent and the screen
        // stays open.
        if (workSection == null) return
        if (outlayWork == null) return
        if (materialFormula == null) return

        editorUseCases.execute(
            BaseObservable(this@MaterialCreatePresenter, { result ->
                view?.navigator?.closeView()
            }), editorUseCases.createMaterial(name, workSection.id, outlayWork.id, materialFormula.id)
        )
    }

    fun onEditConfirm(
        material: OutlayMaterial?,
        newName: String,
        workSection: WorkSection?,
        outlayWork: OutlayWork?,
        materialFormula: MaterialFormula?
    ) {
        if (material == null) return

        editorUseCases.execute(
            BaseObservable(this@MaterialCreatePresenter, { result ->
                view?.navigator?.closeView()
            }), editorUseCases.editMaterial(material.id, newName, workSection?.id ?: 0, outlayWork?.id ?: 0, materialFormula?.id ?: 0)
        )
    }

    override fun disposeSubscriptions() {
        editorUseCases.dispose()
        pickItemUseCase.dispose()
    }
}
