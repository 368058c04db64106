/*
 * Drives the work-sections screen: it loads sections for a category, opens a section's work list,
 * and adds or removes zones. Each request goes through the shared use-case object wrapped in a
 * BaseObservable with a callback. Callbacks update the shared zone list and the selected zone
 * before telling the view, so provider state matches the server result.
 */
package com.dorvevex.smetaonline.fragments.main.worksections

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.data.provider.outlay.OutlaySelectedZoneProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayZonesProvider
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

class WorkSectionPresenter : BasePresenterImpl<WorkSectionsView>() {

    /**
     * A single instance serves all requests, so disposing it cancels them all at once.
     */
    private val useCases = OutlaysUseCases()

    private val showList: (List<WorkSection>) -> Unit = {
        view?.showItems(it)
    }
    
    /**
     * The zone joins the shared list before the view is told, so the view already sees it there.
     */
    private val onAddZone: (SmetaZone) -> Unit = {
        OutlayZonesProvider.currentOutlayZoneList.add(it)
        view?.onAddZone(it)
    }
    
    fun getWorkSectionList(categoryId: Int) {
        useCases.execute(BaseObservable(this, showList), useCases.getWorkSectionList(categoryId))
    }

    fun onSectionClick(outlay: Outlay, workSection: WorkSection, outlayType: OutlayType) =
        navigator?.showWorkListFragment(outlay, workSection, outlayType)
    
    fun onAddZoneClick(outlayId: Int, name: String, icon: ZoneIcon) {
        useCases.execute(BaseObservable(this, onAddZone), useCases.addZone(outlayId, name, icon))
    }
    
    /**
     * Only asks for confirmation; the server request is sent by removeZoneClick.
     */
    fun onRemoveZoneClick(zone: SmetaZone) {
        view?.showRemoveZoneDialog(zone)
    }
    
    /**
     * The fallback is chosen while the removed zone is still in the list. For example, with zones
     * 1 and 2 selected at 1, removing 1 selects 2 first, and then zone 1 is deleted at index 0.
     */
    fun removeZoneClick(zoneId: Int) {
        useCases.execute(
            BaseObservable(this, { response: MessageResponse ->
                view?.showMessage(response.message)
                // The fallback is the first zone other than the removed one. With no other zone,
                // the selection is left as it is.
                if (OutlaySelectedZoneProvider.selectedZone.id == zoneId) {
                    val firstZone = OutlayZonesProvider.currentOutlayZoneList.firstOrNull { it.id != zoneId }
                    if (firstZone != null) {
                        OutlaySelectedZoneProvider.selectedZone = firstZone
                        view?.onSelectZone(firstZone)
                    }
                }
                // Removes only the first zone with that id, and the break stops the loop right
                // after the list changes.
                for ((index, zone) in OutlayZonesProvider.currentOutlayZoneList.withIndex()) {
                    if (zone.id == zoneId) {
                        OutlayZonesProvider.currentOutlayZoneList.removeAt(index)
                        view?.onRemoveZone(zoneId)
                        break
                    }
                }
            }), useCases.removeZone(zoneId)
        )
    }
    
    /**
     * Only shows the showcase; this method does not mark it as viewed.
     */
    fun checkShowCase() {
        if (!localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_6)) {
            view?.showZoneShowcase()
        }
    }

    override fun disposeSubscriptions() = useCases.dispose()
}
