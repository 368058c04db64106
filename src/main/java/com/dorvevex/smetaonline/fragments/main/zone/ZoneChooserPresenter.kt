/*
 * Turns the chooser's add and remove requests into use-case calls. On success it edits the shared
 * OutlayZonesProvider list and then notifies the view, if one is attached. Removal takes two
 * calls: onRemoveZoneClick only asks for confirmation, and removeZoneClick does the work. Pending
 * requests end in disposeSubscriptions.
 */
package com.dorvevex.smetaonline.fragments.main.zone

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.data.provider.outlay.OutlayZonesProvider
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

open class ZoneChooserPresenter<V : ZoneChooserView>: BasePresenterImpl<ZoneChooserView>() {

    /**
     * Each presenter owns its own use-case instance, so disposing it cancels only this presenter's
     * requests.
     */
    private val useCases: OutlaysUseCases = OutlaysUseCases()

    fun onAddZoneClick(outlayId: Int,
                       name: String,
                       icon: ZoneIcon) {
        // The new zone joins the shared list, and the view shows it.
        useCases.execute(BaseObservable(this, { zone: SmetaZone ->
            OutlayZonesProvider.currentOutlayZoneList.add(zone)
            view?.onAddZone(zone)
        }), useCases.addZone(outlayId, name, icon))
    }

    /**
     * Asks the view to show a warning dialog before removing the zone
     */
    fun onRemoveZoneClick(zone: SmetaZone) {
        view?.showRemoveZoneDialog(zone)
    }

    fun removeZoneClick(zoneId: Int) {
        useCases.execute(BaseObservable(this, {
            _: MessageResponse ->
            val index = OutlayZonesProvider.currentOutlayZoneList.indexOfFirst { it.id == zoneId }
            if (index >= 0) {
                OutlayZonesProvider.currentOutlayZoneList.removeAt(index)
                view?.onRemoveZone(zoneId)
            }
        }), useCases.removeZone(zoneId))
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
    }

}
