/*
 * Connects the cost-editing screen to two use-case objects. OutlaysUseCases loads a material's
 * price for a region and hands it to the view. EditorUseCases saves or deletes the user's price,
 * and the view closes when either request succeeds. Save and delete are both blocked with a
 * message while no region is selected.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.edit_cost

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.domain.outlay.EditorUseCases
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

class MaterialEditCostPresenter() : BasePresenterImpl<MaterialEditCostView>() {

    private val useCases = OutlaysUseCases()

    private val editorUseCases = EditorUseCases()

    fun getMaterialPrice(materialId: Int, regionId: Int) {
        useCases.execute(
            BaseObservable(this, onSuccess = {
                view?.showMaterialCostByRegion(regionId, it.price)
            }), useCases.getMaterialPrice(materialId, regionId)
        )
    }

    fun onEditConfirm(material: OutlayMaterial, selectedRegion: SimplePickItem?, price: Float) {
        if (selectedRegion == null) {
            // Nothing is sent to the use cases in this case.
            view?.showMessage(R.string.fill_all_fields)
        } else {
            editorUseCases.execute(
                BaseObservable(this, onSuccess = {
                    view?.navigator?.closeView()
                }),
                editorUseCases.editMaterialPrice(material.id, selectedRegion.id ?: -1, price)
            )
        }
    }

    fun deleteMyMaterialPrice(material: OutlayMaterial, selectedRegion: SimplePickItem?) {
        if (selectedRegion == null) {
            view?.showMessage(R.string.fill_all_fields)
        } else {
            editorUseCases.execute(
                BaseObservable(this, onSuccess = {
                    view?.navigator?.closeView()
                }),
                editorUseCases.deleteMyMaterialPrice(material.id, selectedRegion.id ?: -1)
            )
        }
    }

    override fun disposeSubscriptions() {
        // Both use-case objects are disposed together, which covers the price lookup as well as
        // the edits.
        editorUseCases.dispose()
        useCases.dispose()
    }

    fun checkShowCase() {
    }

}
