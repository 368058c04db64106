/*
 * Exposes the reference lists used by pickers as RxJava Single streams, each method returning the
 * matching list from the inherited serverStorage without transforming it. Region and outlay
 * category lists come as EdittableSimplePickItem, and the rest come as SimplePickItem.
 */
package com.dorvevex.smetaonline.domain.pickitem

import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.domain.UseCase

import io.reactivex.Single

class PickItemUseCase : UseCase() {

    /**
     * The Single is returned as is, so subscribing, choosing threads and handling errors are left
     * to the caller.
     */
    fun getCurrencyList(): Single<List<SimplePickItem>> {
        return serverStorage.currencyList
    }

    fun getRoleList(): Single<List<SimplePickItem>> {
        return serverStorage.roleList
    }

    fun getUserStatusList(): Single<List<SimplePickItem>> {
        return serverStorage.userStatusList
    }

    fun getRegionList(): Single<List<EdittableSimplePickItem>> {
        return serverStorage.regionList
    }

    fun getOutlayCategoryList(): Single<List<EdittableSimplePickItem>> {
        return serverStorage.outlayCategoryList
    }

    fun getProjectsList(): Single<List<SimplePickItem>> {
        return serverStorage.projectsList
    }

    fun getUnitsList(): Single<List<SimplePickItem>> {
        return serverStorage.unitsList
    }


}
