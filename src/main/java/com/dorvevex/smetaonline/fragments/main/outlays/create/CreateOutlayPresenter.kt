/*
 * Validates the create-outlay form. When category, region and currency are all chosen, it asks
 * OutlaysUseCases to create an outlay from the name and the three items' ids. On success
 * createSuccess runs: it resets the shared work and material providers to empty lists and opens
 * the work sections view with the new outlay.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.create

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.AddedOutlayMaterial
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.provider.outlay.OutlayMaterialsProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayWorksProvider
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

class CreateOutlayPresenter : BasePresenterImpl<CreateOutlayView>() {

    /**
     * The empty lists injected here make the new outlay start with no added works or materials.
     * The type stored by createOutlay is used, falling back to WORKS if none was stored.
     */
    private val createSuccess: (Outlay) -> Unit = {
        updateZoneList(it)
        OutlayWorksProvider.inject { ArrayList<AddedOutlayWork>() }
        OutlayMaterialsProvider.inject { ArrayList<AddedOutlayMaterial>() }
        navigator?.showWorkSectionsView(it, outlayType ?: OutlayType.WORKS)
    }

    private var outlayType: OutlayType? = null

    private val useCases = OutlaysUseCases()

    override fun disposeSubscriptions() = useCases.dispose()

    fun createOutlay(
        outlayType: OutlayType,
        name: String,
        category: SimplePickItem?,
        region: SimplePickItem?,
        currency: SimplePickItem?
    ) {
        // Stored before validation, so createSuccess, which runs later when the request completes,
        // can read it.
        this.outlayType = outlayType

        // Only the three selections are checked; the name is sent exactly as typed, empty or not.
        if (category == null || region == null || currency == null) {
            view?.fillAllFieldsError()
        } else {
            useCases.execute(
                BaseObservable(this, createSuccess),
                useCases.createOutlay(name, category.getIdValue(), region.getIdValue(), currency.getIdValue())
            )
        }
    }

}
