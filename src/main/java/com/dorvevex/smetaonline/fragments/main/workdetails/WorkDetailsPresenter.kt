/*
 * Presenter for one work's details screen: it shows the work and its related works, collects edits
 * to related works, and sends them to the outlay together with the main work. getWorkDetails loads
 * the work's price asynchronously and matches each related work against the works already in the
 * current outlay for the selected zone. onEditRelatedWork builds up editedRelatedWorks, and
 * addWorkToOutlay later sends one request for each entry, plus one for the main work. Each
 * response then replaces or adds an entry in OutlayWorksProvider.currentOutlayWorks.
 */
package com.dorvevex.smetaonline.fragments.main.workdetails

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.WorkPrice
import com.dorvevex.smetaonline.data.provider.outlay.OutlaySelectedZoneProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayWorksProvider
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases
import io.reactivex.Single

class WorkDetailsPresenter : BasePresenterImpl<WorkDetailsView>() {

    private val useCases = OutlaysUseCases()

    private val outlayWorkList = OutlayWorksProvider.currentOutlayWorks
    private val selectedZone = OutlaySelectedZoneProvider.selectedZone

    private val editedRelatedWorks: ArrayList<AddedOutlayWork> = ArrayList()

    /**
     * For each related work, the matching outlay entry (same workId, selected zone) is shown so
     * that values already added appear; otherwise it is wrapped in a new AddedOutlayWork.
     * continue@loop skips that wrapper, so each related work appears once. Example: related ids
     * [5, 7] with work 5 already in the zone gives [existing 5, new 7].
     */
    private val showWorkDetails: (WorkPrice) -> Unit = {
        val showingRelatedWorks: ArrayList<AddedOutlayWork> = ArrayList()

        it.relatedWorkList?.list?.let { workList ->
            loop@ for (work in workList) {
                for (outlayWork in outlayWorkList) {
                    if (outlayWork.workId == work.id && outlayWork.zoneId == selectedZone.id) {
                        showingRelatedWorks.add(outlayWork)
                        continue@loop
                    }
                }
                showingRelatedWorks.add(AddedOutlayWork(work))
            }
        }

        view?.showRelatedWorks(showingRelatedWorks)

        it.work?.apply {
            // The price comes from the WorkPrice response, not from the work, so it is copied onto
            // the work before it is shown.
            price = it.price
            view?.showWorkDetails(this)
        }
    }

    /**
     * Upsert by id: every entry with a matching id is replaced, and the work is appended only when
     * nothing matched.
     */
    private val onAddWork: (AddedOutlayWork) -> Unit = {
        val currentOutlayWorks = OutlayWorksProvider.currentOutlayWorks
        var needAddNewItem = true

        for ((index, outlayWork) in currentOutlayWorks.withIndex()) {
            if (outlayWork.id == it.id) {
                currentOutlayWorks[index] = it
                needAddNewItem = false
            }
        }

        if (needAddNewItem) {
            currentOutlayWorks.add(it)
        }
    }

    /**
     * Shows the first locally added entry for this work in the selected zone right away, before
     * the remote details arrive.
     */
    fun getWorkDetails(workId: Int, regionId: Int, outlayId: Int) {
        for (i in 0 until outlayWorkList.size) {
            if (outlayWorkList[i].workId == workId && outlayWorkList[i].zoneId == selectedZone.id) {
                view?.showAddedWorkDetails(outlayWorkList[i])
                break
            }
        }

        useCases.execute(BaseObservable<WorkPrice>(this, showWorkDetails), useCases.getWorkDetails(workId, regionId, outlayId))
    }

    /**
     * Holds at most one edit per workId; a later edit of the same work replaces the earlier one.
     */
    fun onEditRelatedWork(editedOutlayWork: AddedOutlayWork) {
        view?.showEditRelatedWork(editedOutlayWork)

        for ((index, work) in editedRelatedWorks.withIndex()) {
            if (work.workId == editedOutlayWork.workId) {
                editedRelatedWorks[index] = editedOutlayWork
                return
            }
        }

        editedRelatedWorks.add(editedOutlayWork)
    }

    fun addWorkToOutlay(outlayId: Int, workId: Int, count: Float, unitPrice: Float, updatePrice: Boolean) {
        // A zone id of 0 is sent as null.
        val zoneId = OutlaySelectedZoneProvider.selectedZone.id.takeIf { it != 0 }
        val allRequest = generateUpdateRequests(outlayId, zoneId, editedRelatedWorks)

        // The main work's request goes after the related-work requests, so the list is never empty
        // when it is zipped.
        allRequest.add(useCases.addWorkToOutlay(outlayId, workId, count, unitPrice, zoneId, updatePrice))

        // The callback does not read the Boolean, so a false result also closes the view.
        useCases.execute(BaseObservable<Boolean>(this, {
            view?.closeView()
        }), addRelatedWorksToOutlay(allRequest))
    }

    /**
     * zip calls the zipper only when every request succeeds, and only then are responses merged
     * into the outlay list. Any failure skips all merging and turns into false.
     */
    private fun addRelatedWorksToOutlay(singleList: MutableList<Single<AddedOutlayWork>>): Single<Boolean> {
        return Single.zip(singleList) {
            for (responded in it) {
                if (responded is AddedOutlayWork) {
                    onAddWork.invoke(responded)
                }
            }
        }
                .ignoreElement()
                .toSingleDefault(true)
                .onErrorReturnItem(false)
    }

    private fun generateUpdateRequests(outlayId: Int, zoneId: Int?,
                                       relatedWorks: MutableList<AddedOutlayWork>): MutableList<Single<AddedOutlayWork>> {
        val list = mutableListOf<Single<AddedOutlayWork>>()

        for (work in relatedWorks) {
            list.add(useCases.addWorkToOutlay(outlayId, zoneId, work))
        }

        return list
    }

    fun onHideShowCase() {
        checkShowCase()
    }

    /**
     * Showcase 7 comes first; showcase 10 is offered only once 7 has been viewed. onHideShowCase
     * re-runs this check after each dismissal.
     */
    fun checkShowCase() {
        when {
            !localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_7) -> {
                view?.showCalculatorShowcase()
            }
            !localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_10) -> {
                view?.showAdviceShowcase()
            }
        }
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
    }
}
