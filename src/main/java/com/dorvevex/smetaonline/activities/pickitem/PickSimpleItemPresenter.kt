/*
 * Loads the list for each PickItemType and passes it to the view through showList. Lists that come
 * from data go through PickItemUseCase.execute. There a BaseObservable wraps a callback that
 * receives the emitted list. The VAT, outlay filter and editor type lists are built at once from
 * enum values, with localized names from applicationContext. Every call uses view?, so a result
 * that arrives with no view attached is dropped. disposeSubscriptions ends the work started
 * through useCases.
 */
package com.dorvevex.smetaonline.activities.pickitem

import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.EditorType
import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem
import com.dorvevex.smetaonline.data.models.OutlayFilterType
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.TypeVAT
import com.dorvevex.smetaonline.domain.pickitem.PickItemUseCase

class PickSimpleItemPresenter: BasePresenterImpl<PickSimpleItemView>() {

    /**
     * One use case instance holds the subscriptions of every data-backed list, so a single dispose
     * ends them all.
     */
    private val useCases = PickItemUseCase()

    fun getCurrencyList(){
        // execute pairs the source from getCurrencyList with the observer, whose lambda forwards
        // the emitted list to the view. The get*List methods below follow the same shape.
        useCases.execute(
                BaseObservable(
                        this,
                        { currencyList ->
                            view?.showList(currencyList)
                        }
                ),
                useCases.getCurrencyList()
        )
    }

    fun getRoleList(){
        useCases.execute(
                BaseObservable(
                        this,
                        { roleList ->
                            view?.showList(roleList)
                        }
                ),
                useCases.getRoleList()
        )
    }

    fun getUserStatusList(){
        useCases.execute(
                BaseObservable(
                        this,
                        { userStatusList ->
                            view?.showList(userStatusList)
                        }
                ),
                useCases.getUserStatusList()
        )
    }

    fun getRegionList(){
        useCases.execute(
                BaseObservable(
                        this,
                        { regionList ->
                            view?.showList(regionList)
                        }
                ),
                useCases.getRegionList()
        )
    }

    /**
     * Entries with isHide set are removed before display. For example, five categories with two
     * hidden show three rows.
     */
    fun getOutlayCategoryList(){
        useCases.execute(
                BaseObservable(
                        this,
                        { filteredOutlayCategoryList ->
                            view?.showList(filteredOutlayCategoryList.filter { !it.isHide })
                        }
                ),
                useCases.getOutlayCategoryList()
        )
    }

    fun getProjectsList(){
        useCases.execute(
                BaseObservable(
                        this,
                        { projectsList ->
                            view?.showList(projectsList)
                        }
                ),
                useCases.getProjectsList()
        )
    }

    fun getUnitsList(){
        useCases.execute(
                BaseObservable(
                        this,
                        { unitsList ->
                            view?.showList(unitsList)
                        }
                ),
                useCases.getUnitsList()
        )
    }

    /**
     * Built synchronously, so showList runs before this method returns. Rows follow the enum's
     * declaration order. Each row takes the constant's id and its name from a string resource, so
     * the name follows the current locale.
     */
    fun getVatTypeList(){
        val vatTypeList = mutableListOf<SimplePickItem>()
        TypeVAT.values().forEach {
            vatTypeList.add(
                    SimplePickItem(
                            it.id,
                            applicationContext.getString(it.stringResId)
                    )
            )
        }
        view?.showList(vatTypeList)
    }

    /**
     * Same construction as the VAT list, over OutlayFilterType.
     */
    fun getOutlayFilterTypeList(){

        val outlayFilterTypeList = mutableListOf<SimplePickItem>()
        OutlayFilterType.values().forEach {
            outlayFilterTypeList.add(
                    SimplePickItem(
                            it.id,
                            applicationContext.getString(it.stringResId)
                    )
            )
        }

        view?.showList(outlayFilterTypeList)
    }

    /**
     * Same construction again, over EditorType.
     */
    fun getEditorTypeList(){

        val editorTypeList = mutableListOf<SimplePickItem>()
        EditorType.values().forEach {
            editorTypeList.add(
                    SimplePickItem(
                            it.id,
                            applicationContext.getString(it.stringResId)
                    )
            )
        }

        view?.showList(editorTypeList)
    }

    /**
     * Disposing here ends the subscriptions made through execute, and with them the callbacks that
     * would call showList.
     */
    override fun disposeSubscriptions() {
        useCases.dispose()
    }

}
