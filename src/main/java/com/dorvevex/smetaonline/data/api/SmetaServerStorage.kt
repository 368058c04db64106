/*
 * Wraps a SmetaEndpoint and implements the same interface, forwarding every override to the
 * wrapped endpoint with its arguments unchanged and in the same order. This lets callers use one
 * object for both raw responses and unwrapped data. On top of the forwarding it adds helpers that
 * map a BaseListResponse to its list field, fixed-argument variants such as the template flag on
 * profiles, and a file upload path that turns a local file path into a multipart part. The only
 * state is the endpoint passed to the constructor, and nothing is cached, so each helper call asks
 * the endpoint for a new Single. Only the path-based upload sets schedulers; every other Single
 * comes back with whatever schedulers the endpoint gives it.
 */
package com.dorvevex.smetaonline.data.api

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap

import com.dorvevex.smetaonline.data.SmetaApp
import com.dorvevex.smetaonline.data.models.AddedOutlayMaterial
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.AttachmentResponse
import com.dorvevex.smetaonline.data.models.AttachmentType
import com.dorvevex.smetaonline.data.models.ChatInvite
import com.dorvevex.smetaonline.data.models.ChatMessage
import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem
import com.dorvevex.smetaonline.data.models.FAQ
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult
import com.dorvevex.smetaonline.data.models.GroupChat
import com.dorvevex.smetaonline.data.models.LoginResponse
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.MessageWithBooleanResponse
import com.dorvevex.smetaonline.data.models.News
import com.dorvevex.smetaonline.data.models.NotificationSettings
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.OutlayWorkPrice
import com.dorvevex.smetaonline.data.models.ResultResponse
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.UserAgreements
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.data.models.WorkPrice
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.models.base.BaseListResponse
import com.dorvevex.smetaonline.data.models.base.BaseObjectResponse

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * The retrofit2 annotations on each override record the request path and the form or query keys
 * for that call, while the body only delegates. Keep annotations and parameters matching when a
 * signature changes.
 */
class SmetaServerStorage(private val endpoint: SmetaEndpoint) : SmetaEndpoint {

    /**
     * This is a property with a getter, not a stored value: each read calls getCurrency() again
     * and maps the response to its list, so reading it twice yields two independent Singles. The
     * same holds for the other list properties below.
     */
    val currencyList: Single<List<SimplePickItem>> get() = getCurrency().map { t -> t.list }

    val roleList: Single<List<SimplePickItem>> get() = getRoles().map { t -> t.list }

    val userStatusList: Single<List<SimplePickItem>> get() = getUserStatuses().map { t -> t.list }

    val projectsList: Single<List<SimplePickItem>> get() = getProjects().map { t -> t.list }

    val unitsList: Single<List<SimplePickItem>> get() = getUnits().map { t -> t.list }

    /**
     * Unlike the properties above, news and FAQ are exposed as functions, but they likewise unwrap
     * the list field of the list response.
     */
    fun getNewsList(): Single<List<News>> = getNews().map { t -> t.list }

    fun getFAQList(): Single<List<FAQ>> = getFAQ().map { t -> t.list }

    /**
     * Passes straight to checkSubscribe, whose annotation sends the product id under the
     * snake_case key product_id rather than the camelCase keys used elsewhere.
     */
    fun checkUserSubscribe(token: String, productId: String) = checkSubscribe(token, productId)

    /**
     * Regions and categories come back as EdittableSimplePickItem rather than SimplePickItem, the
     * same type the create and rename calls for them return inside BaseObjectResponse.
     */
    val regionList: Single<List<EdittableSimplePickItem>> get() = getRegions().map { t -> t.list }

    val outlayCategoryList: Single<List<EdittableSimplePickItem>> get() =
        getOutlayCategories().map { t -> t.list }

    /**
     * Calls getUserAttachments with no argument, which compiles only because SmetaEndpoint
     * declares a default for its type parameter; the override further down inherits that default.
     */
    fun getUserAttachmentList(): Single<List<AttachmentResponse>> =
        getUserAttachments().map { t -> t.list }

    /**
     * Builds a part named attachment from the path and a text/plain body holding
     * attachmentType.value, then sends both through the multipart override. The work is subscribed
     * on the io scheduler and delivered on the Android main thread, unlike every other call here.
     * If the path points to no existing file, the file part is null and the request is still made
     * with only the type part.
     */
    fun uploadFile(path: String, attachmentType: AttachmentType): Single<AttachmentResponse> =
        uploadFile(
            generateMultipartFile(path, "attachment"),
            RequestBody.create(MediaType.parse("text/plain"), attachmentType.value)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The search text may be null and is forwarded as is; the result is the list of users from the
     * find-candidate call.
     */
    fun getContact(searchString: CharSequence?) = findContact(searchString).map { it.list }

    fun getRequestsContactList() = getRequestsContacts().map { it.list }

    /**
     * withTemplates is an Int flag sent as a query value; callers that omit it send 0.
     */
    fun getContactList(withTemplates: Int=0) = getContacts(withTemplates).map { it.list }

    fun getChatList() = getChats().map { it.list }

    fun getChatInviteList() = getChatInvites().map { it.list }

    /**
     * lastMessageId is nullable and forwarded unchanged, so callers choose between passing an id
     * and passing null.
     */
    fun getChatMessageList(chatId: Int, lastMessageId: Int?) =
        getChatMessages(chatId, lastMessageId).map { it.list }

    /**
     * Both this and getTemplateProfile call the two-argument overload and differ only in the
     * isTemplate flag: 0 here and 1 for a template. For example, getTemplateProfile(7) sends id=7
     * and isTemplate=1.
     */
    fun getUserProfile(userId: Int) = getUserProfile(userId, 0)

    fun getTemplateProfile(userId: Int) = getUserProfile(userId, 1)

    fun getOutlayList() = getOutlays().map { it.list }

    /**
     * onlyVisible defaults to true, so callers get only visible sections unless they pass false.
     */
    fun getWorkSectionList(categoryId: Int, onlyVisible: Boolean=true) =
        getWorkSections(categoryId, onlyVisible).map { t -> t.list }

    fun getWorkList(sectionId: Int) = getWorks(sectionId).map { t -> t.list }

    fun getRelatedWorksList(workId: Int) = getRelatedList(workId).map { t -> t.list }

    /**
     * Uses the three-argument getMaterials overload for formula/get-material-list, not the one
     * keyed by sectionId.
     */
    fun getMaterialList(outlayId: Int, workId: Int, zoneId: Int): Single<List<OutlayMaterial>> =
        getMaterials(outlayId, workId, zoneId). map { t -> t.list }

    fun getAddedWorksList(outlayId: Int) = getAddedWorks(outlayId).map { t -> t.list }

    fun getAddedMaterialsList(outlayId: Int) = getAddedMaterials(outlayId).map { t -> t.list }

    fun getWorkPriceList(workId: Int, regionId: Int) = getWorkPrices(workId, regionId).map { t -> t.list }

    /**
     * Public entry that fixes the part name to attachment; it returns null when the path does not
     * point to an existing file.
     */
    fun generateMultipartFile(filePath: String): MultipartBody.Part? =
        generateMultipartFile(filePath, "attachment")

    /**
     * A null path gives null without touching the file system. Otherwise the media type string is
     * built in two steps: getMimeType(file) yields the extension and MimeTypeMap maps that
     * extension to a type. For example, /sdcard/a.pdf gives pdf and then application/pdf. A
     * missing extension or an unknown mapping leaves an empty string.
     */
    private fun generateMultipartFile(filePath:String?, partName: String): MultipartBody.Part? =
        filePath?.let {
            val file = File(filePath)
            val fileType = getMimeType(file)?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) } ?: ""

            // The media type is looked up from the extension found above. The file is read only when the
            // request body is written, not here.
            val file_body = RequestBody.create(
                MediaType.parse(fileType),
                file
            )
            // The existence check comes after the body is built, so a missing file yields null
            // here and no part is created for it.
            if (file.exists()) {
                MultipartBody.Part.createFormData(partName, file.name, file_body)
            } else
                null
        }

    /**
     * Returns an empty string, not null, for a file that does not exist, and otherwise whatever
     * the Uri overload returns, which may be null. Uri.fromFile always yields a file scheme, so
     * the call below takes the file branch of that overload.
     */
    private fun getMimeType(file: File): String? {
        var mimeType: String? = ""
        if(file.exists()) {
            val uri = Uri.fromFile(file)
            mimeType = getMimeType(uri)
        }
        return mimeType
    }

    /**
     * Returns the file extension derived from the URI, not a full MIME type; the caller looks the
     * media type up from it. The result may be null when no extension can be found.
     */
    private fun getMimeType(uri: Uri): String? {
        val extension: String?

        //Check uri format to avoid null
        extension = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            //If scheme is a content
            val mime = MimeTypeMap.getSingleton()
            // For a content URI the extension is found in reverse: the resolver reports a MIME
            // type and MimeTypeMap turns it back into an extension. If the app instance or its
            // resolver is null, the type handed to MimeTypeMap is null.
            mime.getExtensionFromMimeType(SmetaApp.instance?.contentResolver?.getType(uri))
        } else {
            //If scheme is a File
            //This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(uri.path)).toString())

        }

        return extension
    }

    /**
     * Sends the invite id under inviteId; rejectChatInvite sends its id under the key id instead.
     */
    @FormUrlEncoded
    @POST("chat/approve-invite")
    override fun acceptChatInvite(@Field("inviteId") id: Int) = endpoint.acceptChatInvite(id)

    /**
     * Accepts by the sender's user id, sent as fromUserId, whereas rejectInviteContact sends its
     * argument under id.
     */
    @FormUrlEncoded
    @POST("contact/approve-invite")
    override fun acceptInviteContact(@Field("fromUserId") userId: Int): Single<MessageResponse> =                                        endpoint.acceptInviteContact(userId)

    /**
     * All string fields are non-null Kotlin types, so callers pass a String for each, even an
     * empty one, for values they do not have.
     */
    @FormUrlEncoded
    @POST("contact/add-template")
    override fun addContactTemplate(
        @Field("email") email: String,
        @Field("phone") phone: String,
        @Field("firstName") firstName: String,
        @Field("middleName") middleName: String,
        @Field("lastName") lastName: String,
        @Field("accountType") accountType: Int,
        @Field("accountStatus") accountStatus: Int
    ): Single<MessageResponse> = endpoint.addContactTemplate(
        email,
        phone,
        firstName,
        middleName,
        lastName,
        accountType,
        accountStatus
    )

    /**
     * zoneId and updatePrice are nullable and forwarded as given; count and unitPrice are floats
     * sent as form fields.
     */
    @FormUrlEncoded
    @POST("outlay/add-material")
    override fun addMaterialToOutlay(
        @Field("outlayId") outlayId: Int,
        @Field("workId") workId: Int,
        @Field("materialId") materialId: Int,
        @Field("count") count: Float,
        @Field("unitPrice") unitPrice: Float,
        @Field("zoneId") zoneId: Int?,
        @Field("updatePrice") updatePrice: Boolean?
    ): Single<AddedOutlayMaterial> =                           endpoint.addMaterialToOutlay(outlayId, workId, materialId, count, unitPrice, zoneId, updatePrice)

    /**
     * Uses the same two keys as removeRelatedWork, so a pair added here is identified the same way
     * when it is removed.
     */
    @FormUrlEncoded
    @POST("work/related-add")
    override fun addRelatedWork(
        @Field("mainWorkId") mainWorkId: Int,
        @Field("workId") workId: Int
    ) = endpoint.addRelatedWork(mainWorkId, workId)

    /**
     * Same shape as addMaterialToOutlay without materialId, returning the added work instead of
     * the added material.
     */
    @FormUrlEncoded
    @POST("outlay/add-work")
    override fun addWorkToOutlay(
        @Field("outlayId") outlayId: Int,
        @Field("workId") workId: Int,
        @Field("count") count: Float,
        @Field("unitPrice") unitPrice: Float,
        @Field("zoneId") zoneId: Int?,
        @Field("updatePrice") updatePrice: Boolean?
    ): Single<AddedOutlayWork> =  endpoint.addWorkToOutlay(outlayId, workId, count, unitPrice, zoneId, updatePrice)

    @FormUrlEncoded
    @POST("outlay/add-zone")
    override fun addZoneToOutlay(
        @Field("outlayId") outlayId: Int,
        @Field("name") name: String,
        @Field("icon") icon: String
    ): Single<SmetaZone> = endpoint.addZoneToOutlay(outlayId, name, icon)

    /**
     * A GET with the email as a query parameter, unlike the form posts around it.
     */
    @GET("email-exist")
    override fun checkCanUseEmail(@Query("email") email: String): Single<BaseObjectResponse<ResultResponse>> =   endpoint.checkCanUseEmail(email)

    @FormUrlEncoded
    @POST("profile/check-subscribe")
    override fun checkSubscribe(
        @Field("token") token: String,
        @Field("product_id") productId: String
    ): Single<MessageWithBooleanResponse> = endpoint.checkSubscribe(token, productId)

    @FormUrlEncoded
    @POST("category/create")
    override fun createCategory(@Field("name") name: String): Single<BaseObjectResponse<EdittableSimplePickItem>> =  endpoint.createCategory(name)

    @FormUrlEncoded
    @POST("chat/create")
    override fun createChat(@Field("name") name: String): Single<GroupChat> =  endpoint.createChat(name)

    @FormUrlEncoded
    @POST("material/create")
    override fun createMaterial(
        @Field("name") name: String,
        @Field("sectionId") sectionId: Int,
        @Field("workId") workId: Int,
        @Field("formulaId") formulaId: Int,
        @Field("necessary") necessary: Int
    ): Single<BaseObjectResponse<OutlayWork>> = endpoint.createMaterial(name, sectionId, workId, formulaId, necessary)

    @FormUrlEncoded
    @POST("outlay/create")
    override fun createOutlay(
        @Field("name") name: String,
        @Field("categoryId") categoryId: Int,
        @Field("regionId") regionId: Int,
        @Field("currencyId") currencyId: Int
    ): Single<Outlay> = endpoint.createOutlay(name, categoryId, regionId, currencyId)

    @FormUrlEncoded
    @POST("project/create")
    override fun createProject(@Field("name") name: String) = endpoint.createProject(name)

    @FormUrlEncoded
    @POST("region/create")
    override fun createRegion(@Field("name") name: String): Single<BaseObjectResponse<EdittableSimplePickItem>> = endpoint.createRegion(name)

    @FormUrlEncoded
    @POST("section/create")
    override fun createSection(
        @Field("name") name: String,
        @Field("categoryId") categoryId: Int
    ): Single<BaseObjectResponse<WorkSection>> = endpoint.createSection(name, categoryId)

    @FormUrlEncoded
    @POST("work/create")
    override fun createWork(
        @Field("name") name: String,
        @Field("advice") advice: String,
        @Field("sectionId") sectionId: Int,
        @Field("unitId") unitId: Int,
        @Field("myUnitId") myUnitId: Int
    ): Single<BaseObjectResponse<OutlayWork>> = endpoint.createWork(name, advice, sectionId, unitId, myUnitId)

    /**
     * Category, region, section and work deletions each post a single id field; their return types
     * are inferred from the interface.
     */
    @FormUrlEncoded
    @POST("category/delete")
    override fun deleteCategory(@Field("id") id: Int) = endpoint.deleteCategory(id)

    @FormUrlEncoded
    @POST("chat/delete")
    override fun deleteChat(@Field("id") id: Int): Single<MessageResponse> = endpoint.deleteChat(id)

    /**
     * Document and inbox deletions use different keys: id here and inboxId for the inbox variant.
     */
    @FormUrlEncoded
    @POST("document/delete")
    override fun deleteDocument(@Field("id") id: Int): Single<BaseObjectResponse<GenerateDocumentResult>> = endpoint.deleteDocument(id)

    @FormUrlEncoded
    @POST("document/inbox-delete")
    override fun deleteInboxDocument(@Field("inboxId") id: Int): Single<BaseObjectResponse<GenerateDocumentResult>> = endpoint.deleteInboxDocument(id)

    @FormUrlEncoded
    @POST("material/delete")
    override fun deleteMaterial(@Field("id") id: Int) = endpoint.deleteMaterial(id)

    /**
     * Deletion is keyed by the material and region pair, the same pair editMaterialPrice uses to
     * set a price; deleteMyWorkPrice and editWorkPrice pair workId and regionId the same way.
     */
    @FormUrlEncoded
    @POST("materialprice/delete")
    override fun deleteMyMaterialPrice(
        @Field("materialId") materialId: Int,
        @Field("regionId") regionId: Int
    ): Single<BaseObjectResponse<OutlayWork>> = endpoint.deleteMyMaterialPrice(materialId, regionId)

    @FormUrlEncoded
    @POST("workprice/delete")
    override fun deleteMyWorkPrice(
        @Field("workId") workId: Int,
        @Field("regionId") regionId: Int
    ): Single<BaseObjectResponse<OutlayWork>> = endpoint.deleteMyWorkPrice(workId, regionId)

    @FormUrlEncoded
    @POST("region/delete")
    override fun deleteRegion(@Field("id") id: Int) = endpoint.deleteRegion(id)

    @FormUrlEncoded
    @POST("section/delete")
    override fun deleteSection(@Field("id") id: Int) = endpoint.deleteSection(id)

    @FormUrlEncoded
    @POST("work/delete")
    override fun deleteWork(@Field("id") id: Int) = endpoint.deleteWork(id)

    /**
     * The firm name and address go out under the generic keys name and address, the same keys
     * editPersonProfile uses for a person.
     */
    @FormUrlEncoded
    @POST("profile/edit-firm")
    override fun editFirmProfile(
        @Field("name") firmName: String,
        @Field("address") firmAddress: String,
        @Field("position") position: String,
        @Field("ogrn") ogrn: String,
        @Field("inn") inn: String,
        @Field("kpp") kpp: String,
        @Field("bank") bank: String,
        @Field("account") account: String,
        @Field("corrAccount") corrAccount: String,
        @Field("bik") bik: String,
        @Field("okpo") okpo: String
    ) = endpoint.editFirmProfile(
        firmName,
        firmAddress,
        position,
        ogrn,
        inn,
        kpp,
        bank,
        account,
        corrAccount,
        bik,
        okpo
    )

    /**
     * Posts to contact/edit-template, the same path as editPersonTemplate, editRoleTemplate and
     * editStatusTemplate; each variant sends id plus only its own group of fields.
     */
    @FormUrlEncoded
    @POST("contact/edit-template")
    override fun editFirmTemplate(
        @Field("id") id: Int,
        @Field("name") firmName: String,
        @Field("address") firmAddress: String,
        @Field("position") position: String,
        @Field("ogrn") ogrn: String,
        @Field("inn") inn: String,
        @Field("kpp") kpp: String,
        @Field("bank") bank: String,
        @Field("account") account: String,
        @Field("corrAccount") corrAccount: String,
        @Field("bik") bik: String,
        @Field("okpo") okpo: String
    ) = endpoint.editFirmTemplate(
        id,
        firmName,
        firmAddress,
        position,
        ogrn,
        inn,
        kpp,
        bank,
        account,
        corrAccount,
        bik,
        okpo
    )

    @FormUrlEncoded
    @POST("material/edit")
    override fun editMaterial(
        @Field("id") id: Int,
        @Field("name") name: String,
        @Field("sectionId") sectionId: Int,
        @Field("workId") workId: Int,
        @Field("formulaId") formulaId: Int,
        @Field("necessary") necessary: Int
    ) = endpoint.editMaterial(id, name, sectionId, workId, formulaId, necessary)

    @FormUrlEncoded
    @POST("materialprice/edit")
    override fun editMaterialPrice(
        @Field("materialId") materialId: Int,
        @Field("regionId") regionId: Int,
        @Field("price") price: Float
    ): Single<BaseObjectResponse<OutlayWork>> = endpoint.editMaterialPrice(materialId, regionId, price)

    /**
     * Every coefficient of the outlay is a non-null parameter, so a caller changing one value
     * still passes a value for each of the others in the same request.
     */
    @FormUrlEncoded
    @POST("outlay/edit")
    override fun editOutlay(
        @Field("id") id: Int,
        @Field("name") name: String,
        @Field("projectId") projectId: Int,
        @Field("contactId") contactId: Int,
        @Field("description") description: String,
        @Field("ratio") ratio: Float,
        @Field("ndsType") ndsType: Int,
        @Field("ndsValue") ndsValue: Int,
        @Field("profit") profit: Float,
        @Field("overheads") overheads: Float,
        @Field("winterMarkup") winterMarkup: Float,
        @Field("acceleratedWork") acceleratedWork: Float,
        @Field("discount") discount: Float
    ): Single<Outlay> = endpoint.editOutlay(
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

    /**
     * Shares the outlay/edit path with editOutlay but carries materialRatio and materialDiscount
     * in place of ratio, profit, overheads, winterMarkup, acceleratedWork and discount.
     */
    @FormUrlEncoded
    @POST("outlay/edit")
    override fun editOutlayMaterial(
        @Field("id") id: Int,
        @Field("name") name: String,
        @Field("projectId") projectId: Int,
        @Field("contactId") contactId: Int,
        @Field("description") description: String,
        @Field("ndsType") ndsType: Int,
        @Field("ndsValue") ndsValue: Int,
        @Field("materialRatio") materialRatio: Float,
        @Field("materialDiscount") materialDiscount: Float
    ): Single<Outlay> = endpoint.editOutlayMaterial(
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

    @FormUrlEncoded
    @POST("profile/edit-person")
    override fun editPersonProfile(
        @Field("name") name: String,
        @Field("address") address: String,
        @Field("aboutPerson") aboutPerson: String,
        @Field("otherInfo") otherInfo: String
    ) = endpoint.editPersonProfile(name, address, aboutPerson, otherInfo)

    @FormUrlEncoded
    @POST("contact/edit-template")
    override fun editPersonTemplate(
        @Field("id") id: Int,
        @Field("name") name: String,
        @Field("address") address: String,
        @Field("aboutPerson") aboutPerson: String,
        @Field("otherInfo") otherInfo: String
    ) = endpoint.editPersonTemplate(id, name, address, aboutPerson, otherInfo)

    /**
     * accountType is sent under the key role here, and editStatus sends accountStatus under
     * status; the template variants use accountType and accountStatus as keys.
     */
    @FormUrlEncoded
    @POST("profile/change-role")
    override fun editRole(@Field("role") accountType: Int) = endpoint.editRole(accountType)

    @FormUrlEncoded
    @POST("contact/edit-template")
    override fun editRoleTemplate(@Field("id") id: Int, @Field("accountType") accountType: Int) = endpoint.editRoleTemplate(id, accountType)

    @FormUrlEncoded
    @POST("profile/change-status")
    override fun editStatus(@Field("status") accountStatus: Int) = endpoint.editStatus(accountStatus)

    @FormUrlEncoded
    @POST("contact/edit-template")
    override fun editStatusTemplate(@Field("id") id: Int, @Field("accountStatus") accountStatus: Int) =               endpoint.editStatusTemplate(id, accountStatus)

    /**
     * myUnitId is nullable here, while createWork takes it as a non-null Int.
     */
    @FormUrlEncoded
    @POST("work/edit")
    override fun editWork(
        @Field("id") id: Int,
        @Field("name") name: String,
        @Field("advice") advice: String,
        @Field("sectionId") sectionId: Int,
        @Field("unitId") unitId: Int,
        @Field("myUnitId") myUnitId: Int?
    ): Single<BaseObjectResponse<OutlayWork>> = endpoint.editWork(id, name, advice, sectionId, unitId, myUnitId)

    @FormUrlEncoded
    @POST("workprice/edit")
    override fun editWorkPrice(
        @Field("workId") workId: Int,
        @Field("regionId") regionId: Int,
        @Field("price") price: Float
    ): Single<BaseObjectResponse<OutlayWork>> = endpoint.editWorkPrice(workId, regionId, price)

    /**
     * searchString is a nullable CharSequence sent under the query key query.
     */
    @GET("contact/find-candidate")
    override fun findContact(@Query("query") searchString: CharSequence?): Single<BaseListResponse<SmetaUser>> =                               endpoint.findContact(searchString)

    /**
     * Returns a list of results for one outlay rather than a single document result.
     */
    @FormUrlEncoded
    @POST("document/generate")
    override fun generateDocument(@Field("outlayId") outlayId: Int): Single<BaseListResponse<GenerateDocumentResult>> =                                        endpoint.generateDocument(outlayId)

    @GET("outlay/get-material-list")
    override fun getAddedMaterials(@Query("outlayId") outlayId: Int): Single<BaseListResponse<AddedOutlayMaterial>> =                                        endpoint.getAddedMaterials(outlayId)

    @GET("outlay/get-work-list")
    override fun getAddedWorks(@Query("outlayId") outlayId: Int): Single<BaseListResponse<AddedOutlayWork>> =                                endpoint.getAddedWorks(outlayId)

    @GET("chat/get-invite-list")
    override fun getChatInvites(): Single<BaseListResponse<ChatInvite>> =                   endpoint.getChatInvites()

    @GET("chat/get-message-list")
    override fun getChatMessages(
        @Query("chatId") chatId: Int,
        @Query("lastMessageId") lastMessageId: Int?
    ): Single<BaseListResponse<ChatMessage>> = endpoint.getChatMessages(chatId, lastMessageId)

    @GET("chat/get-list")
    override fun getChats(): Single<BaseListResponse<GroupChat>> = endpoint.getChats()

    @GET("contact/get-list")
    override fun getContacts(@Query("withTemplates") withTemplates: Int): Single<BaseListResponse<SmetaUser>> = endpoint.getContacts(withTemplates)

    @GET("general/get-currency-list")
    override fun getCurrency() = endpoint.getCurrency()

    /**
     * The Streaming annotation marks the response body to be read as a stream instead of being
     * buffered whole.
     */
    @GET("document/get")
    @Streaming
    override fun getDocument(@Query("id") id: Int) = endpoint.getDocument(id)

    /**
     * outlayId is nullable for this list, unlike the other outlay-keyed calls.
     */
    @GET("document/list")
    override fun getDocumentList(@Query("outlayId") outlayId: Int?) = endpoint.getDocumentList(outlayId)

    @GET("help/get-faq-list")
    override fun getFAQ() = endpoint.getFAQ()

    @GET("formula/get-list")
    override fun getFormulas(@Query("workId") workId: Int) = endpoint.getFormulas(workId)

    @GET("document/inbox-list")
    override fun getInboxDocumentList() = endpoint.getInboxDocumentList()

    /**
     * getMaterialPrice and getWorkDetails take outlayId as a third key, while the price list
     * variants are keyed by item and region only.
     */
    @GET("materialprice/get")
    override fun getMaterialPrice(
        @Query("materialId") materialId: Int,
        @Query("regionId") regionId: Int,
        @Query("outlayId") outlayId: Int
    ): Single<OutlayMaterial> = endpoint.getMaterialPrice(materialId, regionId, outlayId)

    @GET("materialprice/get-list")
    override fun getMaterialPrices(
        @Query("materialId") materialId: Int,
        @Query("regionId") regionId: Int
    ): Single<BaseListResponse<OutlayMaterial>> =      endpoint.getMaterialPrices(materialId, regionId)

    /**
     * Overloaded with the three-argument getMaterials below; Kotlin picks the overload by argument
     * count, so getMaterialList reaches the formula-based one.
     */
    @GET("material/get-list")
    override fun getMaterials(
        @Query("sectionId") sectionId: Int
    ): Single<BaseListResponse<OutlayMaterial>> = endpoint.getMaterials(sectionId)

    @GET("formula/get-material-list")
    override fun getMaterials(
        @Query("outlayId") outlayId: Int,
        @Query("workId") workId: Int,
        @Query("zoneId") zoneId: Int
    ): Single<BaseListResponse<OutlayMaterial>> = endpoint.getMaterials(outlayId, workId, zoneId)

    @GET("profile/get")
    override fun getMyProfile(): Single<UserProfile> =  endpoint.getMyProfile()

    @GET("help/get-news-list")
    override fun getNews() = endpoint.getNews()

    @GET("profile/get-notify")
    override fun getNotificationSettings(): Single<NotificationSettings> =             endpoint.getNotificationSettings()

    @GET("outlay/get")
    override fun getOutlay(@Query("id") id: Int): Single<Outlay> = endpoint.getOutlay(id)

    @GET("category/get-list")
    override fun getOutlayCategories(): Single<BaseListResponse<EdittableSimplePickItem>> =     endpoint.getOutlayCategories()

    @GET("outlay/get-list")
    override fun getOutlays(): Single<BaseListResponse<Outlay>> =           endpoint.getOutlays()

    @GET("project/get-list")
    override fun getProjects() = endpoint.getProjects()

    @GET("region/get-list")
    override fun getRegions(): Single<BaseListResponse<EdittableSimplePickItem>> = endpoint.getRegions()

    @GET("work/related-list")
    override fun getRelatedList(@Query("id") id: Int): Single<BaseListResponse<OutlayWork>> =                    endpoint.getRelatedList(id)

    @GET("contact/get-invite-list")
    override fun getRequestsContacts(): Single<BaseListResponse<SmetaUser>> =                  endpoint.getRequestsContacts()

    @GET("general/get-role-list")
    override fun getRoles() = endpoint.getRoles()

    @GET("general/get-unit-list")
    override fun getUnits() = endpoint.getUnits()

    @GET("general/get-agreement")
    override fun getUserAgreements(): Single<UserAgreements> =  endpoint.getUserAgreements()

    @GET("attachment/get-list")
    override fun getUserAttachments(@Query("type") type: String?) = endpoint.getUserAttachments(type)

    /**
     * isTemplate is an Int flag; getUserProfile(userId) and getTemplateProfile wrap it with 0 and
     * 1.
     */
    @GET("contact/get-profile")
    override fun getUserProfile(@Query("id") userId: Int, @Query("isTemplate") isTemplate: Int): Single<SmetaUser> = endpoint.getUserProfile(userId, isTemplate)

    @GET("general/get-status-list")
    override fun getUserStatuses() = endpoint.getUserStatuses()

    @GET("workprice/get")
    override fun getWorkDetails(@Query("workId") workId: Int, @Query("regionId") regionId: Int, @Query("outlayId") outlayId: Int): Single<WorkPrice> =           endpoint.getWorkDetails(workId, regionId, outlayId)

    @GET("workprice/get-list")
    override fun getWorkPrices(@Query("workId") workId: Int, @Query("regionId") regionId: Int): Single<BaseListResponse<OutlayWorkPrice>> =                       endpoint.getWorkPrices(workId, regionId)

    @GET("section/get-list")
    override fun getWorkSections(@Query("categoryId") categoryId: Int, @Query("onlyVisible") onlyVisible: Boolean): Single<BaseListResponse<WorkSection>> =                            endpoint.getWorkSections(categoryId, onlyVisible)

    @GET("work/get-list")
    override fun getWorks(@Query("sectionId") sectionId: Int): Single<BaseListResponse<OutlayWork>> = endpoint.getWorks(sectionId)

    /**
     * The three hide calls share one form: an id plus a boolean hide flag, each returning a
     * MessageResponse.
     */
    @FormUrlEncoded
    @POST("category/hide")
    override fun hideCategory(@Field("id") id: Int, @Field("hide") hide: Boolean): Single<MessageResponse> = endpoint.hideCategory(id, hide)

    @FormUrlEncoded
    @POST("region/hide")
    override fun hideRegion(@Field("id") id: Int, @Field("hide") hide: Boolean): Single<MessageResponse> = endpoint.hideRegion(id, hide)

    @FormUrlEncoded
    @POST("section/hide")
    override fun hideSection(@Field("id") id: Int, @Field("hide") hide: Boolean): Single<MessageResponse> = endpoint.hideSection(id, hide)

    @FormUrlEncoded
    @POST("contact/add-invite")
    override fun inviteContact(@Field("userId") userId: Int): Single<MessageResponse> =            endpoint.inviteContact(userId)

    /**
     * userIds travels as one String field, not a list, so several ids have to be combined into
     * that string before the call.
     */
    @FormUrlEncoded
    @POST("chat/add-invite")
    override fun inviteToChat(@Field("userIds") userIds: String, @Field("chatId") chatId: Int): Single<MessageResponse> =                  endpoint.inviteToChat(userIds, chatId)

    /**
     * deviceToken may be null and is forwarded as is; email and password are required.
     */
    @FormUrlEncoded
    @POST("profile/login")
    override fun login(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("deviceToken") deviceToken: String?
    ): Single<LoginResponse> = endpoint.login(email, password, deviceToken)

    @FormUrlEncoded
    @POST("chat/reject-invite")
    override fun rejectChatInvite(@Field("id") id: Int): Single<MessageResponse> = endpoint.rejectChatInvite(id)

    /**
     * The parameter is named userId but is posted under the key id.
     */
    @FormUrlEncoded
    @POST("contact/delete-invite")
    override fun rejectInviteContact(@Field("id") userId: Int): Single<MessageResponse> = endpoint.rejectInviteContact(userId)

    @FormUrlEncoded
    @POST("contact/delete")
    override fun removeContact(@Field("id") userId: Int): Single<MessageResponse> =           endpoint.removeContact(userId)

    /**
     * Deleting an outlay returns an Outlay rather than a message response.
     */
    @FormUrlEncoded
    @POST("outlay/delete")
    override fun removeOutlay(@Field("id") id: Int): Single<Outlay> =endpoint.removeOutlay(id)

    @FormUrlEncoded
    @POST("work/related-delete")
    override fun removeRelatedWork(@Field("mainWorkId") mainWorkId: Int, @Field("workId") workId: Int): Single<MessageResponse> =                     endpoint.removeRelatedWork(mainWorkId, workId)

    @FormUrlEncoded
    @POST("contact/delete-template")
    override fun removeTemplate(@Field("id") userId: Int): Single<MessageResponse> = endpoint.removeTemplate(userId)

    @FormUrlEncoded
    @POST("outlay/delete-zone")
    override fun removeZoneFromOutlay(@Field("id") id: Int): Single<MessageResponse> = endpoint.removeZoneFromOutlay(id)

    @FormUrlEncoded
    @POST("category/rename")
    override fun renameCategory(
        @Field("id") id: Int,
        @Field("name") name: String
    ): Single<BaseObjectResponse<EdittableSimplePickItem>> =         endpoint.renameCategory(id, name)

    @FormUrlEncoded
    @POST("region/rename")
    override fun renameRegion(
        @Field("id") id: Int,
        @Field("name") name: String
    ): Single<BaseObjectResponse<EdittableSimplePickItem>> = endpoint.renameRegion(id, name)

    @FormUrlEncoded
    @POST("section/rename")
    override fun renameSection(@Field("id") id: Int, @Field("name") name: String): Single<BaseObjectResponse<WorkSection>> = endpoint.renameSection(id, name)

    @FormUrlEncoded
    @POST("profile/reset-password")
    override fun resetPassword(@Field("email") email: String) = endpoint.resetPassword(email)

    /**
     * Pairs the document id with the recipient's userId in one form post.
     */
    @FormUrlEncoded
    @POST("document/send")
    override fun sendDocument(
        @Field("id") id: Int,
        @Field("userId") userId: Int
    ): Single<BaseObjectResponse<GenerateDocumentResult>> = endpoint.sendDocument(id, userId)

    @FormUrlEncoded
    @POST("contact/send-email-request")
    override fun sendEmailRequest(@Field("email") email: String) = endpoint.sendEmailRequest(email)

    @FormUrlEncoded
    @POST("chat/send-message")
    override fun sendMessage(
        @Field("chatId") chatId: Int,
        @Field("message") message: String
    ): Single<ChatMessage> = endpoint.sendMessage(chatId, message)

    /**
     * setContactId, setContactTemplateId, setMyContactToOutlay and setOutlayWithoutContact all
     * post the outlay under the key id and differ by path and by the second field.
     */
    @FormUrlEncoded
    @POST("outlay/set-contact-id")
    override fun setContactId(
        @Field("id") outlayId: Int,
        @Field("contactId") contactId: Int
    ): Single<ResultResponse> = endpoint.setContactId(outlayId, contactId)

    @FormUrlEncoded
    @POST("outlay/set-contact-template-id")
    override fun setContactTemplateId(
        @Field("id") outlayId: Int,
        @Field("contactTemplateId") contactTemplateId: Int
    ): Single<ResultResponse> =       endpoint.setContactTemplateId(outlayId, contactTemplateId)

    /**
     * Each flag is a nullable Int, so any subset can be passed with the rest left null.
     */
    @FormUrlEncoded
    @POST("profile/set-notify")
    override fun setEnabledNotification(
        @Field("ntfNews") ntfNews: Int?,
        @Field("ntfDocument") ntfDocument: Int?,
        @Field("ntfContact") ntfContact: Int?,
        @Field("ntfMessage") ntfMessage: Int?,
        @Field("ntfUpdate") ntfUpdate: Int?,
        @Field("ntfCalendar") ntfCalendar: Int?
    ) = endpoint.setEnabledNotification(
        ntfNews,
        ntfDocument,
        ntfContact,
        ntfMessage,
        ntfUpdate,
        ntfCalendar
    )

    @FormUrlEncoded
    @POST("outlay/set-my-contact-my-profile")
    override fun setMyContactToOutlay(@Field("id") outlayId: Int): Single<ResultResponse> =                   endpoint.setMyContactToOutlay(outlayId)

    /**
     * Besides id, each entry of values is added as its own form field, with the map key as the
     * field name and the Int as its value.
     */
    @FormUrlEncoded
    @POST("outlay/set-img")
    override fun setOutlayImages(
        @Field("id") outlayId: Int,
        @FieldMap values: Map<String, Int>
    ): Single<ResultResponse> = endpoint.setOutlayImages(outlayId, values)

    @FormUrlEncoded
    @POST("outlay/set-my-contact-without")
    override fun setOutlayWithoutContact(@Field("id") outlayId: Int): Single<ResultResponse> =                   endpoint.setOutlayWithoutContact(outlayId)

    /**
     * requisitesType is sent under the key id and the outlay under outlayId, the reverse of the
     * set-contact calls, where id holds the outlay.
     */
    @FormUrlEncoded
    @POST("outlay/upload-attachment")
    override fun setRequisitesValue(
        @Field("outlayId") outlayId: Int,
        @Field("id") requisitesType: Int,
        @Field("value") value: Int
    ): Single<ResultResponse> = endpoint.setRequisitesValue(outlayId, requisitesType, value)

    /**
     * Returns a LoginResponse like login; accountType, currencyId and accountStatus are passed as
     * Int fields alongside the string fields.
     */
    @FormUrlEncoded
    @POST("profile/signup")
    override fun signup(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("phone") phone: String,
        @Field("firstName") firstName: String,
        @Field("middleName") middleName: String,
        @Field("lastName") lastName: String,
        @Field("accountType") accountType: Int,
        @Field("currencyId") currencyId: Int,
        @Field("accountStatus") accountStatus: Int
    ): Single<LoginResponse> = endpoint.signup(
        email,
        password,
        phone,
        firstName,
        middleName,
        lastName,
        accountType,
        currencyId,
        accountStatus
    )

    /**
     * The only multipart call: the file part is nullable and passed through unchanged, and the
     * type travels as its own part named type. The path-based uploadFile above builds both
     * arguments.
     */
    @Multipart
    @POST("attachment/upload")
    override fun uploadFile(
        @Part file: MultipartBody.Part?,
        @Part("type") requestBody: RequestBody
    ): Single<AttachmentResponse> {
        return endpoint.uploadFile(file, requestBody)
    }

}
