/*
 * Drives the material details screen. It loads the formulas for a work and then the materials for
 * that work in the selected zone, and both results reach the view through BaseObservable
 * callbacks. Materials the user edits collect in addedMaterials until addMaterialsToOutlay sends
 * one request per material. Once all the requests finish, each returned material is merged into
 * the shared OutlayMaterialsProvider list by id, and the view closes.
 */
package com.dorvevex.smetaonline.fragments.main.materialdetails

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.AddedOutlayMaterial
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.base.BaseListResponse
import com.dorvevex.smetaonline.data.provider.outlay.OutlayMaterialsProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlaySelectedZoneProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayWorksProvider
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

import io.reactivex.Single

class MaterialDetailsPresenter : BasePresenterImpl<MaterialDetailsView>() {

  private val useCases = OutlaysUseCases()
  private val outlayWorkList = OutlayWorksProvider.currentOutlayWorks
  /**
   * The zone is read once, when the presenter is created, and getFormulaList uses that stored
   * value. The save path reads the provider again each time.
   */
  private val selectedZone = OutlaySelectedZoneProvider.selectedZone
  /**
   * Holds at most one entry per material id, because onEditMaterial replaces a match instead of
   * adding a copy.
   */
  private val addedMaterials: MutableList<OutlayMaterial> = mutableListOf()

  fun getFormulaList(outlayId: Int, workId: Int) {
    val observable = BaseObservable<BaseListResponse<MaterialFormula>>(this, {
      view?.showItems(it.list ?: arrayListOf())
      // Materials are requested only after the formulas have arrived, so the formulas are always
      // shown first.
      getMaterialsList(outlayId, workId, selectedZone.id)
    })
    val single = useCases.getFormulaList(workId)
    useCases.execute(observable, single)
  }

  fun getMaterialsList(outlayId: Int, workId: Int, zoneId: Int) {
    val single = useCases.getMaterialList(outlayId, workId, zoneId)
    useCases.execute(BaseObservable(this, showMaterials), single)
  }

  private val showMaterials: (List<OutlayMaterial>) -> Unit = { materials ->
    view?.showMaterials(materials)
  }

  /**
   * Replaces the first material with the same id, or appends the material if none matches. For
   * example, with stored ids [3, 5], an added id 5 replaces index 1 and an added id 7 is appended.
   */
  private val onAddMaterials = { addedMaterial: AddedOutlayMaterial ->
    var isNotFoundElem = true
    OutlayMaterialsProvider.currentOutlayMaterials.forEachIndexed { index, outlayMaterial ->
      if (isNotFoundElem && outlayMaterial.id == addedMaterial.id) {
        isNotFoundElem = false
        OutlayMaterialsProvider.currentOutlayMaterials[index] = addedMaterial
      }
    }
    if (isNotFoundElem) {
      OutlayMaterialsProvider.currentOutlayMaterials.add(addedMaterial)
    }
  }

  private fun addMaterialsToOutlay(singleList: List<Single<AddedOutlayMaterial>>): Single<Boolean> {
    // The zipper runs only if every request succeeds, so the shared list is merged only on full
    // success. If any request fails, the result becomes false.
    return Single.zip(
      singleList, { list ->
        list.forEach { if (it is AddedOutlayMaterial) onAddMaterials.invoke(it) }
      }
    )
      .ignoreElement()
      .toSingleDefault(true)
      .onErrorReturnItem(false)
  }

  private fun generateUpdateRequests(
    outlayId: Int,
    zoneId: Int?,
    workId: Int,
    materials: List<OutlayMaterial>
  ): List<Single<AddedOutlayMaterial>> {
    return materials.map {
      useCases.addMaterialToOutlay(
        outlayId,
        zoneId,
        workId,
        it,
        it.updatePrice
      )
    }
  }

  fun addMaterialsToOutlay(outlayId: Int, workId: Int) {
    // An id of 0 becomes null, so the materials are sent without a zone.
    val zoneId = OutlaySelectedZoneProvider.selectedZone.id.takeIf { it != 0 }
    val singleList = generateUpdateRequests(outlayId, zoneId, workId, addedMaterials)
    val single = addMaterialsToOutlay(singleList)
    // The Boolean result is not read, so the view closes on both true and false.
    val observable = BaseObservable<Boolean>(this, {
      view?.closeView()
    })
    useCases.execute(observable, single)
  }

  fun onEditMaterial(outlayMaterial: OutlayMaterial) {
    // The edit is shown at once but is only stored locally until addMaterialsToOutlay runs.
    view?.showEditedMaterial(outlayMaterial)
    var isNotAdded = true
    addedMaterials.forEachIndexed { index, material ->
      if (isNotAdded && material.id == outlayMaterial.id) {
        isNotAdded = false
        addedMaterials[index] = outlayMaterial
      }
    }
    if (isNotAdded) addedMaterials.add(outlayMaterial)
  }

  fun onHideShowCase() {
    checkShowCase()
  }

  /**
   * Hint 10 takes priority over hint 9, so at most one hint is shown per check. Running the check
   * again after a hint is hidden lets the next unseen hint appear.
   */
  fun checkShowCase() {
    if (!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_10)) {
      view?.showAdviceShowcase()
    } else if (!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_9)) {
      view?.showListShowcase()
    }
  }

  override fun disposeSubscriptions() {
    // Disposing the use cases cancels any pending load or save requests.
    useCases.dispose()
  }
}
