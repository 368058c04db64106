/*
 * Turns the fragment's actions into use-case requests: a price lookup through OutlaysUseCases, and
 * price editing or deletion through EditorUseCases. Each request is wrapped in a BaseObservable
 * whose callback reaches the view through a safe call, so it does nothing once view is null.
 * disposeSubscriptions disposes both use-case objects.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.edit_cost

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.domain.outlay.EditorUseCases
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

/**
 * Presenter для редактирование стоимости доп. работы
 */
class WorkEditCostPresenter: BasePresenterImpl<WorkEditCostView>(){
    private val useCases = OutlaysUseCases()
    private val editorUseCases = EditorUseCases()

    /**
     * outlayId is passed straight through; the fragment sends -1.
     */
    fun getWorkPrice(
        workId: Int,
        regionId: Int,
        outlayId: Int
    ) {
        useCases.execute(
            BaseObservable(this, { item ->
                view?.showWorkCostByRegion(regionId, item.price ?: 0.0f)
            }),
            useCases.getWorkDetails(
                workId,
                regionId,
                outlayId
            )
        )
    }

    fun onEditConfirm(
        work: OutlayWork,
        selectedRegion: SimplePickItem?,
        price: Float
    ) {
        // Without a region, only the message is shown and no request is sent.
        if (selectedRegion == null) {
            view?.showMessage(R.string.fill_all_fields)
            return
        }

        editorUseCases.execute(
            BaseObservable(this, {
                // The callback closes the editing screen.
                view?.navigator?.closeView()
            }),
            editorUseCases.editWorkPrice(
                work.id,
                selectedRegion.id ?: -1,
                price
            )
        )
    }

    fun deleteMyWorkPrice(
        work: OutlayWork,
        selectedRegion: SimplePickItem?
    ) {
        // Uses the same guard as onEditConfirm: without a region, only the message is shown and no
        // request is sent.
        if (selectedRegion == null) {
            view?.showMessage(R.string.fill_all_fields)
            return
        }

        editorUseCases.execute(
            BaseObservable(this, {
                view?.navigator?.closeView()
            }),
            editorUseCases.deleteMyWorkPrice(
                work.id,
                selectedRegion.id ?: -1
            )
        )
    }

    fun checkShowCase() {
    }

    /**
     * Disposes both use-case objects, since the lookup and the edits go through different ones.
     */
    override fun disposeSubscriptions() {
        editorUseCases.dispose()
        useCases.dispose()
    }
}
