/*
 * Gives callers the operations on outlays: creating, reading, editing and removing them, attaching
 * contacts, requisites and images, listing sections, works, materials, formulas and prices, and
 * adding works, materials, zones and related works. Most methods forward to serverStorage,
 * inherited from UseCase, and return its Single unchanged. A few shape data on the way.
 * getMaterialsList turns a missing list into an empty one and can filter by formula, the add
 * overloads unpack model objects into plain arguments, and the public setRequisitesValue picks a
 * contact request and zips it with an image request. No state is held between calls.
 */
package com.dorvevex.smetaonline.domain.outlay

import com.dorvevex.smetaonline.data.ext.toInt
import com.dorvevex.smetaonline.data.models.AddedOutlayMaterial
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.HasRequisitesType
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.OutlayWorkPrice
import com.dorvevex.smetaonline.data.models.RequisitesType
import com.dorvevex.smetaonline.data.models.ResultResponse
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.WorkPrice
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.data.models.base.BaseListResponse
import com.dorvevex.smetaonline.data.models.base.BaseObjectResponse
import com.dorvevex.smetaonline.domain.UseCase

import io.reactivex.Single

class OutlaysUseCases : UseCase() {


    fun createOutlay(name: String, categoryId: Int, regionId: Int, currencyId: Int): Single<Outlay> {
        return serverStorage.createOutlay(name, categoryId, regionId, currencyId)
    }

    fun getOutlay(id: Int): Single<Outlay> {
        return serverStorage.getOutlay(id)
    }

    /**
     * Every field is required, so a caller changing one value must resend the current values of
     * all the others. The Single yields the outlay that serverStorage returns.
     */
    fun editOutlay(
        id: Int, name: String, projectId: Int, contactId: Int, description: String,
        ratio: Float, ndsType: Int, ndsValue: Int, profit: Float, overheads: Float,
        winterMarkup: Float, acceleratedWork: Float, discount: Float
    ): Single<Outlay> {
        return serverStorage.editOutlay(
            id,
            name,
            projectId,
            contactId,
            description,
            ratio,
            ndsType,
            ndsValue,
            profit,
            overheads,
            winterMarkup,
            acceleratedWork,
            discount
        )
    }


    /**
     * Shares the identity, project, contact, description and nds fields with editOutlay. In place
     * of ratio, profit, overheads, winterMarkup, acceleratedWork and discount, it sends
     * materialRatio and materialDiscount.
     */
    fun editOutlayMaterial(
        id: Int, name: String, projectId: Int, contactId: Int, description: String,
        ndsType: Int, ndsValue: Int, materialRatio: Float, materialDiscount: Float
    ): Single<Outlay> {
        return serverStorage.editOutlayMaterial(
            id,
            name,
            projectId,
            contactId,
            description,
            ndsType,
            ndsValue,
            materialRatio,
            materialDiscount
        )
    }

    fun setMyContactToOutlay(id: Int): Single<ResultResponse> {
        return serverStorage.setMyContactToOutlay(id)
    }

    fun setOutlayWithoutContact(id: Int): Single<ResultResponse> {
        return serverStorage.setOutlayWithoutContact(id)
    }

    fun setOutlayImages(id: Int, values: Map<String, Int>): Single<ResultResponse> {
        return serverStorage.setOutlayImages(id, values)
    }

    fun setContactId(outlayId: Int, contactId: Int): Single<ResultResponse> {
        return serverStorage.setContactId(outlayId, contactId)
    }

    fun setContactTemplateId(outlayId: Int, contactId: Int): Single<ResultResponse> {
        return serverStorage.setContactTemplateId(outlayId, contactId)
    }


    /**
     * The three flags default to false, and all three are always put in the image map, so omitting
     * one sends false converted by toInt rather than skipping it.
     */
    fun setRequisitesValue(
        outlayId: Int,
        hasRequisitesType: HasRequisitesType,
        withStamp: Boolean = false,
        withSignature: Boolean = false,
        withLogo: Boolean = false
    ): Single<Unit> {

        // The keys values[1], values[2] and values[3] hold stamp, signature and logo in that
        // order. This map object is handed as it is to serverStorage.setOutlayImages.
        val map = mutableMapOf<String, Int>(
            "values[1]" to withStamp.toInt(),
            "values[2]" to withSignature.toInt(),
            "values[3]" to withLogo.toInt()
        )

        // As an expression over the enum, this when must cover every HasRequisitesType, so a new
        // constant will not compile until it is mapped here. WITHOUT_REQUISITES and INPUT both
        // lead to setOutlayWithoutContact, and only FROM_PROFILE uses setMyContactToOutlay.
        val single = when (hasRequisitesType) {
            HasRequisitesType.WITHOUT_REQUISITES -> setOutlayWithoutContact(outlayId)
            HasRequisitesType.FROM_PROFILE -> setMyContactToOutlay(outlayId)
            HasRequisitesType.INPUT -> setOutlayWithoutContact(outlayId)
        }

        // Both requests run together; their results are ignored
        return Single.zip(
            arrayListOf(
                single,
                serverStorage.setOutlayImages(outlayId, map)
            )
        ) {}
    }


    /**
     * Builds one request for each requisite, in the fixed order STAMP, SIGNATURE, LOGO, and pairs
     * each with its own flag.
     */
    private fun generateSyncRequests(
        outlayId: Int, withStamp: Boolean,
        withSignature: Boolean, withLogo: Boolean
    ): List<Single<ResultResponse>> {
        return generateRequests(
            outlayId,
            arrayListOf(
                Pair(RequisitesType.STAMP, withStamp),
                Pair(RequisitesType.SIGNATURE, withSignature),
                Pair(RequisitesType.LOGO, withLogo)
            )
        )
    }

    /**
     * Maps each pair to a Single without subscribing to any of them. The result keeps the input
     * order and is empty for an empty list. The inner call resolves to the private overload below
     * because its second argument is a RequisitesType, not a HasRequisitesType.
     */
    private fun generateRequests(
        outlayId: Int,
        parametersList: List<Pair<RequisitesType, Boolean>>
    ): List<Single<ResultResponse>> {
        return parametersList.map {
            setRequisitesValue(outlayId, it.first, it.second)
        }
    }

    /**
     * Sends the requisite's id and the flag converted with toInt, so each call touches exactly one
     * requisite.
     */
    private fun setRequisitesValue(
        outlayId: Int,
        requisitesType: RequisitesType,
        isChecked: Boolean
    ): Single<ResultResponse> {
        return serverStorage.setRequisitesValue(outlayId, requisitesType.id, isChecked.toInt())
    }


    fun removeOutlay(id: Int): Single<Outlay> {
        return serverStorage.removeOutlay(id)
    }

    fun getOutlayList(): Single<List<Outlay>> {
        return serverStorage.getOutlayList()
    }

    fun getWorkSectionList(categoryId: Int, onlyVisible: Boolean = true): Single<List<WorkSection>> {
        return serverStorage.getWorkSectionList(categoryId = categoryId, onlyVisible = onlyVisible)
    }

    /**
     * A response whose list is null becomes an empty ArrayList, so subscribers always receive a
     * list they can iterate.
     */
    fun getMaterialsList(sectionId: Int): Single<List<OutlayMaterial>> {
        return serverStorage.getMaterials(sectionId).map {
            it.list ?: arrayListOf()
        }
    }

    /**
     * Filtering happens here, after the whole section's materials arrive. For example, with
     * formulaId 3 and materials whose formula ids are 3, 5 and 3, the result holds the two with id
     * 3 in their original order. No match or a null list gives an empty list.
     */
    fun getMaterialsList(sectionId: Int, formulaId: Int): Single<List<OutlayMaterial>> {
        return serverStorage
            .getMaterials(sectionId)
            .map { response ->
                response.list?.filter { it.formulaId == formulaId } ?: arrayListOf()
            }
    }

    fun getWorkList(sectionId: Int): Single<List<OutlayWork>> {
        return serverStorage.getWorkList(sectionId)
    }

    fun getRelatedWorksList(workId: Int): Single<List<OutlayWork>> {
        return serverStorage.getRelatedWorksList(workId)
    }

    fun getMaterialList(
        outlayId: Int,
        workId: Int,
        zoneId: Int
    ): Single<List<OutlayMaterial>> {
        return serverStorage.getMaterialList(outlayId, workId, zoneId)
    }

    fun getAddedWorksList(outlayId: Int): Single<List<AddedOutlayWork>> {
        return serverStorage.getAddedWorksList(outlayId)
    }

    fun getAddedMaterialsList(outlayId: Int): Single<List<AddedOutlayMaterial>> {
        return serverStorage.getAddedMaterialsList(outlayId)
    }

    fun getWorkPriceList(workId: Int, regionId: Int): Single<List<OutlayWorkPrice>> {
        return serverStorage.getWorkPriceList(workId, regionId)
    }

    /**
     * Unlike getMaterialsList, this returns the BaseListResponse wrapper without unpacking it, so
     * callers read the list themselves.
     */
    fun getMaterialPrices(
        materialId: Int,
        regionId: Int
    ): Single<BaseListResponse<OutlayMaterial>> {
        return serverStorage.getMaterialPrices(materialId, regionId)
    }

    fun getFormulaList(workId: Int): Single<BaseListResponse<MaterialFormula>> {
        return serverStorage.getFormulas(workId)
    }

    fun getWorkDetails(
        workId: Int,
        regionId: Int,
        outlayId: Int
    ): Single<WorkPrice> {
        return serverStorage.getWorkDetails(workId = workId, regionId = regionId, outlayId = outlayId)
    }

    fun getMaterialPrice(materialId: Int, regionId: Int): Single<OutlayMaterial> {
        return serverStorage.getMaterialPrice(materialId, regionId)
    }

    /**
     * zoneId defaults to null and updatePrice to false. Both are forwarded as given, including a
     * null updatePrice, which the Boolean? type allows.
     */
    fun addWorkToOutlay(
        outlayId: Int,
        workId: Int,
        count: Float,
        unitPrice: Float,
        zoneId: Int? = null,
        updatePrice: Boolean? = false
    ): Single<AddedOutlayWork> {
        return serverStorage.addWorkToOutlay(
            outlayId,
            workId,
            count,
            unitPrice,
            zoneId,
            updatePrice
        )
    }

    /**
     * Copies workId, countValue and price out of addedOutlayWork, but zoneId comes from the
     * parameter rather than the object. Unlike the overload above, it passes no updatePrice
     * argument at all.
     */
    fun addWorkToOutlay(
        outlayId: Int,
        zoneId: Int?,
        addedOutlayWork: AddedOutlayWork
    ): Single<AddedOutlayWork> {
        return serverStorage.addWorkToOutlay(
            outlayId,
            addedOutlayWork.workId,
            addedOutlayWork.countValue,
            addedOutlayWork.price,
            zoneId
        )
    }

    fun addMaterialToOutlay(
        outlayId: Int,
        workId: Int,
        materialId: Int,
        count: Float,
        unitPrice: Float,
        zoneId: Int? = null,
        updatePrice: Boolean? = false
    ): Single<AddedOutlayMaterial> {
        return serverStorage.addMaterialToOutlay(
            outlayId,
            workId,
            materialId,
            count,
            unitPrice,
            zoneId,
            updatePrice
        )
    }

    /**
     * The material id, countValue and price come from outlayMaterial, while workId and zoneId come
     * from the parameters. The same material object can therefore be added under different works
     * or zones.
     */
    fun addMaterialToOutlay(
        outlayId: Int,
        zoneId: Int?,
        workId: Int,
        outlayMaterial: OutlayMaterial,
        updatePrice: Boolean? = false
    ): Single<AddedOutlayMaterial> {
        return serverStorage.addMaterialToOutlay(
            outlayId,
            workId,
            outlayMaterial.id,
            outlayMaterial.countValue,
            outlayMaterial.price,
            zoneId,
            updatePrice
        )
    }

    fun addZone(
        outlayId: Int,
        name: String,
        icon: ZoneIcon
    ): Single<SmetaZone> {
        // Only icon.value is sent, so the server sees the ZoneIcon's value rather than the enum
        // itself.
        return serverStorage.addZoneToOutlay(outlayId, name, icon.value)
    }

    fun removeZone(zoneId: Int): Single<MessageResponse> {
        return serverStorage.removeZoneFromOutlay(zoneId)
    }

    /**
     * Links workId to mainWorkId, and removeRelatedWork takes the same pair in the same order to
     * undo the link.
     */
    fun addRelatedWork(
        mainWorkId: Int,
        workId: Int
    ): Single<OutlayWork> {
        return serverStorage.addRelatedWork(mainWorkId, workId)
    }

    fun removeRelatedWork(mainWorkId: Int, workId: Int): Single<MessageResponse> {
        return serverStorage.removeRelatedWork(mainWorkId, workId)
    }

    fun createProject(name: String): Single<BaseObjectResponse<SimplePickItem>> {
        return serverStorage.createProject(name)
    }
}
