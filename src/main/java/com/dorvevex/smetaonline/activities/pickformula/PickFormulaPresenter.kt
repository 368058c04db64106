/*
 * Loads the formulas for a work id through OutlaysUseCases, takes the list out of the response and
 * passes it to the view. disposeSubscriptions hands cleanup to the use cases.
 */
package com.dorvevex.smetaonline.activities.pickformula

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.domain.outlay.OutlaysUseCases
import io.reactivex.SingleObserver

class PickFormulaPresenter : BasePresenterImpl<PickFormulaView>() {

    private val useCases = OutlaysUseCases()


    private val showList: (List<MaterialFormula>?) -> Unit = { list ->
        view?.showList(list ?: arrayListOf())
    }

    fun getFormulaList(workId: Int) {

        val observable: SingleObserver<List<MaterialFormula>> = BaseObservable(this, this.showList)
        val single = useCases.getFormulaList(workId)
            .map { it.list }
        useCases.execute(observable, single)
    }

    override fun disposeSubscriptions() {
        useCases.dispose()
    }

}
