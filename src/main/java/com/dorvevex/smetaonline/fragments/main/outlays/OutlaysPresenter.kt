/*
 * Presents the list of outlays and builds the data behind each outlay's detail screen. Each action
 * passes a use-case query to `useCases.execute` with a `BaseObservable` callback, and that
 * callback starts the next step, so loads run as a chain: the outlay is fetched again, its added
 * works or materials go into the provider singletons, then sections are loaded.
 * `generateWorkOutlayDetailsList` and `generateMaterialsOutlayDetailsList` read those providers
 * and flatten zones, sections, items, subtotals, surcharges and VAT into one adapter list for
 * `OutlayDetailsListProvider`. Navigation runs only after that list is stored, and
 * `disposeSubscriptions` tears down the shared use-case object.
 */
package com.dorvevex.smetaonline.fragments.main.outlays

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayAdapterItem
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.TotalAdapterType
import com.dorvevex.smetaonline.data.models.TotalAdapterValue
import com.dorvevex.smetaonline.data.models.TypeVAT
import com.dorvevex.smetaonline.data.models.WorkAdditionalPercent
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.data.provider.outlay.OutlayDetailsListProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayMaterialsProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayWorksProvider
import com.dorvevex.smetaonline.data.util.roundTwoDecimal
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases

class OutlaysPresenter : BasePresenterImpl<OutlaysView>() {

    /**
     * One use-case object serves every request in this presenter, so `disposeSubscriptions` ends
     * all of them at once.
     */
    private val useCases = OutlaysUseCases()

    /**
     * Shows outlays newest-id first, then passes whether the list is non-empty so the list-item
     * showcase can be offered only when there is an item to point at.
     */
    private val showList: (List<Outlay>) -> Unit = { outlays ->
        view?.showItems(outlays.sortedByDescending { it.id } )
        checkShowCase(outlays.isNotEmpty())
    }

    fun getOutlayList() {
        useCases.execute(
            BaseObservable(this, showList),
            useCases.getOutlayList()
        )
    }

    /**
     * After the outlay is created, its result goes straight to `onClickOutlay`, which opens the
     * new outlay as if the user had tapped it.
     */
    fun createOutlay(outlayType: OutlayType, name: String, regionId: Int, categoryId: Int, currencyId: Int) {
        useCases.execute(
            BaseObservable(this, { outlay -> onClickOutlay(outlay, outlayType) }),
            useCases.createOutlay(name, categoryId, regionId, currencyId)
        )
    }

    fun showCategoriesEditor() {
      navigator?.showCategoriesEditorView()
  }

  fun showRegionsEditor() {
     navigator?.showRegionsEditorView()
  }

  fun showSectionsEditor() {
      navigator?.showSectionEditorView()
  }

  fun showWorksEditor() {
      navigator?.showWorksEditorView()
  }

  fun showMaterialEditor() {
      navigator?.showMaterialsEditorView()
  }

  /**
   * Fetches the outlay again by id, so `openOutlay` works on stored data rather than on the list
   * item that was passed in.
   */
  fun onClickOutlay(outlay: Outlay, outlayType: OutlayType) {
        useCases.execute(
            BaseObservable(this, { it -> openOutlay(it, outlayType) }),
            useCases.getOutlay(outlay.id)
        )
    }

    /**
     * Only asks for confirmation; removal happens in `onConfirmDeleteClick`.
     */
    fun onDeleteClick(outlay: Outlay) {
        view?.showDeleteDialog(outlay)
    }

    /**
     * First step of the details chain: reload the outlay, load its added items, load sections,
     * then build the list and navigate.
     */
    fun onOutlayDetailsClick(outlay: Outlay, outlayType: OutlayType) {
        useCases.execute(
            BaseObservable(this, { it -> getAddedWorksListAndOpenOutlayDetails(it, outlayType) }),
            useCases.getOutlay(outlay.id)
        )
    }

    /**
     * Fills the provider for the chosen type before `loadSectionsAndOpenOutlayDetails` runs,
     * because the generators read `currentOutlayWorks` or `currentOutlayMaterials` and not the
     * query result.
     */
    private fun getAddedWorksListAndOpenOutlayDetails(outlay: Outlay, outlayType: OutlayType) {
        when(outlayType) {
            OutlayType.WORKS -> {
                useCases.execute(
                        BaseObservable(this, { it ->
                            OutlayWorksProvider.inject { it.toMutableList() }
                            loadSectionsAndOpenOutlayDetails(outlay, outlayType)
                        }),
                        useCases.getAddedWorksList(outlay.id)
                )
            }
            OutlayType.MATERIALS -> {
                useCases.execute(
                        BaseObservable(this, { it ->
                            OutlayMaterialsProvider.inject { it.toMutableList()}
                            loadSectionsAndOpenOutlayDetails(outlay, outlayType)
                        }),
                        useCases.getAddedMaterialsList(outlay.id)
                )
            }
        }
        }

    /**
     * Sections come from `getWorkSectionList(0)` for both types, so materials are grouped under
     * the same section list as works. Navigation waits until the generated list has been stored.
     */
    private fun loadSectionsAndOpenOutlayDetails(outlay: Outlay, outlayType: OutlayType) {
        useCases.execute(
            BaseObservable(this, { it ->
                when(outlayType) {
                    OutlayType.WORKS -> generateWorkOutlayDetailsList(it, outlay)
                    OutlayType.MATERIALS -> generateMaterialsOutlayDetailsList(it, outlay)
                }
                navigator?.showOutlayDetailsView(outlay, outlayType) }
            ),
            useCases.getWorkSectionList(0)
        )
    }

    /**
     * Builds the flat works list in display order: each zone header, then its numbered sections
     * with their works and subtotals, then the grand total, the surcharge block, VAT and the final
     * sum.
     */
    private fun generateWorkOutlayDetailsList(workSections: List<WorkSection>, outlay: Outlay) {
        val adapterItems = mutableListOf<OutlayAdapterItem>()
        var counter = 0
        var total = 0F

        // Items are taken from the provider filled earlier in the chain, and their `prefix` fields
        // are set on those same objects.
        val works = OutlayWorksProvider.currentOutlayWorks

        // Zone 0 stands for "without zone" and always comes first. Its header is added even when
        // no item belongs to a zone. Items with a null `zoneId` match no zone and never appear.
        val zones = mutableListOf<SmetaZone>()
        zones.add(SmetaZone(0, applicationContext.getString(R.string.without_zone), ZoneIcon.GENERAL))
        outlay.zoneList?.let { zones.addAll(it) }

        val worksSize = works.size

        // For every zone and section pair, all items are scanned, so the cost grows with zones ×
        // sections × items.
        for (zone in zones) {
            adapterItems.add(zone)
            for(section in workSections) {
                var subTotal = 0F
                var isSectionAdded = false
                var counterWorks = 0
                // With no items, this loop body never runs, no subtotal is added, and `total`
                // stays 0.
                works.forEachIndexed { workIndex, work ->
                    if (work.zoneId != null && work.zoneId == zone.id){
                        if (work.sectionId != null && work.sectionId == section.id) {
                            if (!isSectionAdded) {
                                // `counter` is shared across zones and later surcharges, so
                                // numbering continues. For example, two zones with one filled
                                // section each give sections "1" and "2", and a profit line after
                                // them becomes "3".
                                counter++
                                val sectionItem = section.copy()
                                sectionItem.prefix = counter.toString()
                                adapterItems.add(sectionItem)
                                isSectionAdded = true
                            }
                            counterWorks += 1
                            // Items get "section.position" numbers. The second work in section 2
                            // becomes "2.2".
                            work.prefix = "$counter.$counterWorks"
                            subTotal += work.roundedTotal
                            adapterItems.add(work)
                        }
                    }
                    // The section subtotal is emitted once, after the last work has been checked
                    if (workIndex == worksSize -1 && subTotal > 0) {
                        total += subTotal
                        adapterItems.add(TotalAdapterValue(subTotal, TotalAdapterType.SUB_TOTAL))
                    }
                }
            }
        }

        // The grand total is the sum of the subtotals only; surcharges are added below.
        adapterItems.add(TotalAdapterValue(total, TotalAdapterType.TOTAL_SUM))

        // Header row for the surcharge block. Its empty prefix leaves it unnumbered.
        val addedWorks = WorkSection(-1, applicationContext.getString(R.string.additional_works))
        addedWorks.prefix = ""

        adapterItems.add(addedWorks)

        var additionalSum = 0F

        // Every percentage is taken from the base `total`, not from a running sum, and is rounded
        // separately. With total 1000, profit 10, overheads 5 and discount 3, the lines are 100,
        // 50 and -30, which gives 1120.
        val profit = outlay.profit ?: 0F
        if (profit > 0F) {
            var profitValue = (total*profit) / 100
            profitValue = profitValue.roundTwoDecimal()

            val profitAddet = WorkAdditionalPercent(applicationContext.getString(R.string.outlay_profit_), profit, profitValue)
            counter++
            profitAddet.prefix = counter.toString()

            additionalSum += profitValue

            adapterItems.add(profitAddet)
        }

        val overheads = outlay.overheads ?: 0F
        if (overheads > 0F){
            var overheadsValue = (total*overheads)/100
            overheadsValue = overheadsValue.roundTwoDecimal()

            val overheadsAddet = WorkAdditionalPercent(applicationContext.getString(R.string.overhead_), overheads, overheadsValue)
            counter++
            overheadsAddet.prefix = counter.toString()
            additionalSum += overheadsValue
            adapterItems.add(overheadsAddet)
        }

        val winterMarkup = outlay.winterMarkup ?: 0F
        if (winterMarkup > 0F){
            var winterValue = (total*winterMarkup)/100
            winterValue = winterValue.roundTwoDecimal()

            val winterAddet = WorkAdditionalPercent(applicationContext.getString(R.string.winter_markup_), winterMarkup, winterValue)
            counter++
            winterAddet.prefix = counter.toString()
            additionalSum += winterValue
            adapterItems.add(winterAddet)
        }

        val acceleratedWork = outlay.acceleratedWork ?: 0F
        if (acceleratedWork > 0F){
            var acceleratedWorkValue = (total*acceleratedWork)/100
            acceleratedWorkValue = acceleratedWorkValue.roundTwoDecimal()

            val acceleratedWorkAddet = WorkAdditionalPercent(applicationContext.getString(R.string.accelerated_work_), acceleratedWork, acceleratedWorkValue)
            counter++
            acceleratedWorkAddet.prefix = counter.toString()
            additionalSum += acceleratedWorkValue
            adapterItems.add(acceleratedWorkAddet)
        }

        val discount = outlay.discount ?: 0F
        if (discount > 0F){
            var discountValue = (total*discount)/100
            // The rounded discount is negated, so adding it to `additionalSum` lowers the total.
            discountValue = -discountValue.roundTwoDecimal()

            val discountAddet = WorkAdditionalPercent(applicationContext.getString(R.string.discount_), discount, discountValue)
            counter++
            discountAddet.prefix = counter.toString()
            additionalSum += discountValue
            adapterItems.add(discountAddet)
        }

        // This is a `var` because VAT may be added below.
        var totalWithAdditional = total + additionalSum

        adapterItems.add(TotalAdapterValue(totalWithAdditional, TotalAdapterType.TOTAL_SUM_WITH_ADDITIONAL_WORKS))

        // VAT is added only when it is not already in the prices, and it is charged on the total
        // with surcharges. At 20% of 1120 the VAT line is 224 and the final sum is 1344. A null
        // rate counts as 0.
        if (outlay.ndsType == TypeVAT.NOT_INCLUDED_TO_PRICE){
           val vatValue = (((outlay.ndsValue ?: 0)*totalWithAdditional)/100).roundTwoDecimal()
           totalWithAdditional += vatValue
           adapterItems.add(TotalAdapterValue(vatValue, TotalAdapterType.VAT))
        }

        adapterItems.add(TotalAdapterValue(totalWithAdditional, TotalAdapterType.FINISH_OUTLAY_SUM))

        // The finished list is handed to the provider that the details screen reads after
        // navigation.
        OutlayDetailsListProvider.inject { adapterItems }
    }

    /**
     * Same layout as the works list, with items from `OutlayMaterialsProvider`, a header labelled
     * as "other", and only `materialDiscount` applied before VAT.
     */
    private fun generateMaterialsOutlayDetailsList(workSections: List<WorkSection>, outlay: Outlay) {
        val adapterItems = mutableListOf<OutlayAdapterItem>()
        var counter = 0
        var total = 0F

        val materials = OutlayMaterialsProvider.currentOutlayMaterials

        val zones = mutableListOf<SmetaZone>()
        zones.add(SmetaZone(0, applicationContext.getString(R.string.without_zone), ZoneIcon.GENERAL))
        outlay.zoneList?.let { zones.addAll(it) }

        val materialsSize = materials.size

        for (zone in zones) {
            adapterItems.add(zone)
            for(section in workSections) {
                var subTotal = 0F
                var isSectionAdded = false
                var counterMaterials = 0
                materials.forEachIndexed { materialIndex, material ->
                    if (material.zoneId != null && material.zoneId == zone.id){
                        if (material.sectionId != null && material.sectionId == section.id) {
                            if (!isSectionAdded) {
                                counter++
                                val sectionItem = section.copy()
                                sectionItem.prefix = counter.toString()
                                adapterItems.add(sectionItem)
                                isSectionAdded = true
                            }
                            counterMaterials += 1
                            material.prefix = "$counter.$counterMaterials"
                            subTotal += material.roundedTotal
                            adapterItems.add(material)
                        }
                    }
                    // The section subtotal is emitted once, after the last material has been checked
                    if (materialIndex == materialsSize -1 && subTotal > 0) {
                        total += subTotal
                        adapterItems.add(TotalAdapterValue(subTotal, TotalAdapterType.SUB_TOTAL))
                    }
                }
            }
        }

        adapterItems.add(TotalAdapterValue(total, TotalAdapterType.TOTAL_SUM))

        // This header opens the adjustment block even when no discount follows it.
        val addedWorks = WorkSection(-1, applicationContext.getString(R.string.other))
        addedWorks.prefix = ""

        adapterItems.add(addedWorks)

        // Materials have no profit, overheads or markups; only the material discount changes the total.
        var totalWithAdditional = total


        // The discount is a percentage of `total`, rounded and then negated. With total 500 and a
        // discount of 4, the line is -20 and the total becomes 480.
        val discount = outlay.materialDiscount ?: 0F
        if (discount > 0F){
            var discountValue = (total*discount)/100
            discountValue = -discountValue.roundTwoDecimal()

            val discountAddet = WorkAdditionalPercent(applicationContext.getString(R.string.discount_), discount, discountValue)
            counter++
            discountAddet.prefix = counter.toString()
            totalWithAdditional += discountValue
            adapterItems.add(discountAddet)
        }

        adapterItems.add(TotalAdapterValue(totalWithAdditional, TotalAdapterType.TOTAL_SUM_WITH_ADDITIONAL_WORKS))

        if (outlay.ndsType == TypeVAT.NOT_INCLUDED_TO_PRICE){
            val vatValue = (((outlay.ndsValue ?: 0)*totalWithAdditional)/100).roundTwoDecimal()
            totalWithAdditional += vatValue
            adapterItems.add(TotalAdapterValue(vatValue, TotalAdapterType.VAT))
        }

        adapterItems.add(TotalAdapterValue(totalWithAdditional, TotalAdapterType.FINISH_OUTLAY_SUM))

        // This overwrites whatever list the provider held before, including one built for works.
        OutlayDetailsListProvider.inject { adapterItems }
    }

    fun onEditClick(outlay: Outlay, outlayType: OutlayType) {
        navigator?.showEditOutlayView(outlay, outlayType)
    }

    fun showDocumentsView(outlay: Outlay) {
        navigator?.showDocumentsView(outlay.id)
    }

    /**
     * Once removal completes, the whole list is reloaded, which also checks the showcases again.
     */
    fun onConfirmDeleteClick(outlay: Outlay) {
        useCases.execute(
            BaseObservable(this, { getOutlayList() }),
            useCases.removeOutlay(outlay.id)
        )
    }

    /**
     * Added works are always loaded into `OutlayWorksProvider`. A materials outlay then also loads
     * its materials before navigating, so both providers are filled in that case.
     */
    private fun openOutlay(outlay: Outlay, outlayType: OutlayType) {

        updateZoneList(outlay)

        useCases.execute(
            BaseObservable(this, { it ->
                OutlayWorksProvider.inject { it.toMutableList() }
                if (outlayType == OutlayType.WORKS) {
                    navigator?.showWorkSectionsView(outlay, outlayType)
                } else {
                    openOutlayLoadMaterials(outlay, outlayType)
                }
            }),
            useCases.getAddedWorksList(outlay.id)
        )
    }

    /**
     * Runs only for non-works outlays, and only after the works list has already been injected.
     */
    private fun openOutlayLoadMaterials(outlay: Outlay, outlayType: OutlayType){
        useCases.execute(
            BaseObservable(this, { it ->
                OutlayMaterialsProvider.inject { it.toMutableList() }
                navigator?.showWorkSectionsView(outlay, outlayType)
            }),
            useCases.getAddedMaterialsList(outlay.id)
        )
    }

    fun onHideShowCase() {
        checkShowCase()
    }

    /**
     * Shows at most one showcase per call, the first unseen one in priority order. The list-item
     * showcase is offered only for a non-empty list, so the default `false` from `onHideShowCase`
     * skips it and moves on to the next unseen one.
     */
    private fun checkShowCase(noEmptyList: Boolean = false) {
        when {
            !localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_2) && noEmptyList -> {
                view?.showOutlayShowcase()
            }
            !localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_1) -> {
                view?.showAddOutlayShowcase()
            }
            !localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_3) -> {
                view?.showEditOutlayShowcase()
            }
            !localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_4) -> {
                view?.showFilterOutlayShowcase()
            }
        }
    }

    /**
     * Disposes the shared use-case object, which covers every request started by this presenter.
     */
    override fun disposeSubscriptions() {
        useCases.dispose()
    }

    /**
     * Only navigates, to the create screen for the given type. The outlay itself is created later
     * through `createOutlay`.
     */
    fun createOutlayClick(outlayType: OutlayType) {
        navigator?.showCreateOutlayView(outlayType)
    }

    fun getOutlay(outlayId: Int) {

    }
}
