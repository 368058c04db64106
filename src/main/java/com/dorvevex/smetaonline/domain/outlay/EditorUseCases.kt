/*
 * Gives callers create, rename, edit, delete and hide operations on categories, regions, sections,
 * works and materials, plus per-region price edits, each as an RxJava Single. Every method
 * forwards its arguments unchanged to serverStorage, inherited from UseCase, and returns that
 * Single as it is, with no scheduling, mapping or error handling added. Callers therefore
 * subscribe, pick threads and handle failures themselves. No state is kept between calls.
 */
package com.dorvevex.smetaonline.domain.outlay

import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.models.base.BaseObjectResponse
import com.dorvevex.smetaonline.domain.UseCase

import io.reactivex.Single

class EditorUseCases : UseCase() {


    fun getOutlayCategoryList(): Single<List<EdittableSimplePickItem>> {
        // Reads the outlayCategoryList property instead of calling a method, and returns whatever
        // Single that property yields on each access.
        return serverStorage.outlayCategoryList
    }

    /**
     * onlyVisible defaults to true, so a caller that wants the unfiltered list must pass false
     * explicitly; OutlaysUseCases declares the same default.
     */
    fun getWorkSectionList(categoryId: Int, onlyVisible: Boolean = true): Single<List<WorkSection>> {
        return serverStorage.getWorkSectionList(categoryId, onlyVisible)
    }

    fun createCategory(name: String): Single<BaseObjectResponse<EdittableSimplePickItem>> {
        return serverStorage.createCategory(name)
    }

    fun renameCategory(id: Int, name: String): Single<BaseObjectResponse<EdittableSimplePickItem>> {
        return serverStorage.renameCategory(id, name)
    }

    fun deleteCategory(id: Int): Single<MessageResponse> {
        return serverStorage.deleteCategory(id)
    }

    /**
     * The flag is forwarded as given, and there is no separate call for the opposite direction, so
     * true and false alone choose between them.
     */
    fun hideCategory(id: Int, hide: Boolean): Single<MessageResponse> {
        return serverStorage.hideCategory(id, hide)
    }

    fun createRegion(name: String): Single<BaseObjectResponse<EdittableSimplePickItem>> {
        return serverStorage.createRegion(name)
    }

    fun renameRegion(id: Int, name: String): Single<BaseObjectResponse<EdittableSimplePickItem>> {
        return serverStorage.renameRegion(id, name)
    }

    fun deleteRegion(id: Int): Single<MessageResponse> {
        return serverStorage.deleteRegion(id)
    }

    fun hideRegion(id: Int, hide: Boolean): Single<MessageResponse> {
        return serverStorage.hideRegion(id, hide)
    }

    /**
     * myUnitId is required here, while editWork takes it as nullable, so an edit may send null for
     * a value that creation always supplies.
     */
    fun createWork(
        name: String,
        advice: String,
        sectionId: Int,
        unitId: Int,
        myUnitId: Int
    ): Single<BaseObjectResponse<OutlayWork>> {
        return serverStorage.createWork(name, advice, sectionId, unitId, myUnitId)
    }

    fun editWork(
        id: Int,
        name: String,
        advice: String,
        sectionId: Int,
        unitId: Int,
        myUnitId: Int?
    ): Single<BaseObjectResponse<OutlayWork>> {
        return serverStorage.editWork(id, name, advice, sectionId, unitId, myUnitId)
    }

    /**
     * A price is addressed by the work id and regionId together, and the reply carries the work
     * object rather than a bare message.
     */
    fun editWorkPrice(
        id: Int,
        regionId: Int,
        price: Float
    ): Single<BaseObjectResponse<OutlayWork>> {
        return serverStorage.editWorkPrice(id, regionId, price)
    }

    fun deleteMyWorkPrice(
        id: Int,
        regionId: Int
    ): Single<BaseObjectResponse<OutlayWork>> {
        return serverStorage.deleteMyWorkPrice(id, regionId)
    }

    fun deleteMyMaterialPrice(
        id: Int,
        regionId: Int
    ): Single<BaseObjectResponse<OutlayWork>> {
        return serverStorage.deleteMyMaterialPrice(id, regionId)
    }

    fun editMaterialPrice(
        id: Int,
        regionId: Int,
        price: Float
    ): Single<BaseObjectResponse<OutlayWork>> {
        return serverStorage.editMaterialPrice(id, regionId, price)
    }

    fun deleteWork(id: Int): Single<MessageResponse> {
        return serverStorage.deleteWork(id)
    }

    /**
     * A material links to a section, a work and a formula at once, and editMaterial takes the same
     * three links, so changing any one means resending all three.
     */
    fun createMaterial(
        name: String,
        sectionId: Int,
        workId: Int,
        formulaId: Int
    ): Single<BaseObjectResponse<OutlayWork>> {
        return serverStorage.createMaterial(name, sectionId, workId, formulaId)
    }

    fun editMaterial(
        id: Int,
        name: String,
        sectionId: Int,
        workId: Int,
        formulaId: Int
    ): Single<BaseObjectResponse<OutlayWork>> {
        return serverStorage.editMaterial(id, name, sectionId, workId, formulaId)
    }

    fun deleteMaterial(id: Int): Single<MessageResponse> {
        return serverStorage.deleteMaterial(id)
    }

    /**
     * The section is created under categoryId, the same id that getWorkSectionList takes, but
     * renameSection needs only the section id.
     */
    fun createSection(name: String, categoryId: Int): Single<BaseObjectResponse<WorkSection>> {
        return serverStorage.createSection(name, categoryId)
    }

    fun renameSection(id: Int, name: String): Single<BaseObjectResponse<WorkSection>> {
        return serverStorage.renameSection(id, name)
    }

    fun deleteSection(id: Int): Single<MessageResponse> {
        return serverStorage.deleteSection(id)
    }

    fun hideSection(id: Int, hide: Boolean): Single<MessageResponse> {
        return serverStorage.hideSection(id, hide)
    }
}
