/*
 * Declares the app's HTTP API as a Retrofit service interface, from which Retrofit builds an
 * implementation at runtime. Each method maps one call to a relative path, resolved against the
 * base URL it is built with. GET methods put their arguments in the query string, @FormUrlEncoded
 * POST methods send them as form fields, and the single upload method sends a multipart body.
 * Every call returns an RxJava Single that emits the response once or an error. Some methods share
 * one path and differ only in which fields they send, so the field set decides what a call
 * changes.
 */
package com.dorvevex.smetaonline.data.api

import com.dorvevex.smetaonline.data.models.AddedOutlayMaterial
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.AttachmentResponse
import com.dorvevex.smetaonline.data.models.ChatInvite
import com.dorvevex.smetaonline.data.models.ChatMessage
import com.dorvevex.smetaonline.data.models.EdittableSimplePickItem
import com.dorvevex.smetaonline.data.models.FAQ
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult
import com.dorvevex.smetaonline.data.models.GroupChat
import com.dorvevex.smetaonline.data.models.InboxDocument
import com.dorvevex.smetaonline.data.models.LoginResponse
import com.dorvevex.smetaonline.data.models.MaterialFormula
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

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming

interface SmetaEndpoint {

    //==============================================================================================
    // PROFILE
    //==============================================================================================

    @GET("profile/get")
    fun getMyProfile(): Single<UserProfile>

    /**
     * Reads the flags that setEnabledNotification writes, under the same ntf field names.
     */
    @GET("profile/get-notify")
    fun getNotificationSettings(): Single<NotificationSettings>

    /**
     * Sends a purchase token and product id as two form fields; the outcome comes back as a
     * message plus a boolean.
     */
    @FormUrlEncoded
    @POST("profile/check-subscribe")
    fun checkSubscribe(
            @Field("token") token: String,
            @Field("product_id") productId: String
    ): Single<MessageWithBooleanResponse>

    /**
     * All nine parameters are non-null, so every request carries all nine fields; the three Int
     * values go out as decimal text.
     */
    @FormUrlEncoded
    @POST("profile/signup")
    fun signup(
            @Field("email") email: String,
            @Field("password") password: String,
            @Field("phone") phone: String,
            @Field("firstName") firstName: String,
            @Field("middleName") middleName: String,
            @Field("lastName") lastName: String,
            @Field("accountType") accountType: Int,
            @Field("currencyId") currencyId: Int,
            @Field("accountStatus") accountStatus: Int
    ): Single<LoginResponse>

    @FormUrlEncoded
    @POST("profile/login")
    fun login(
            @Field("email") email: String,
            @Field("password") password: String,
            @Field("deviceToken") deviceToken: String?
    ): Single<LoginResponse>

    /**
     * Needs only the email; the reply is a plain message.
     */
    @FormUrlEncoded
    @POST("profile/reset-password")
    fun resetPassword(@Field("email") email: String): Single<MessageResponse>

    /**
     * The Kotlin names differ from the wire names: firmName is sent as name and firmAddress as
     * address, the same keys editPersonProfile uses. editFirmTemplate sends this same set of
     * eleven fields plus id.
     */
    @FormUrlEncoded
    @POST("profile/edit-firm")
    fun editFirmProfile(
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
    ): Single<MessageResponse>

    /**
     * Sends four text fields; name and address share their keys with editFirmProfile, so the
     * endpoint, not the key, sets which profile part is changed.
     */
    @FormUrlEncoded
    @POST("profile/edit-person")
    fun editPersonProfile(
            @Field("name") name: String,
            @Field("address") address: String,
            @Field("aboutPerson") aboutPerson: String,
            @Field("otherInfo") otherInfo: String): Single<MessageResponse>

    /**
     * The value that signup sends as accountType goes out here under the key role.
     */
    @FormUrlEncoded
    @POST("profile/change-role")
    fun editRole(@Field("role") accountType: Int): Single<MessageResponse>

    /**
     * The value that signup sends as accountStatus goes out here under the key status.
     */
    @FormUrlEncoded
    @POST("profile/change-status")
    fun editStatus(@Field("status") accountStatus: Int): Single<MessageResponse>

    /**
     * Defaults apply only at Kotlin call sites: setEnabledNotification(ntfNews = 1) sends
     * ntfNews=1 and the other five as 0. An explicit null leaves that field out of the body.
     */
    @FormUrlEncoded
    @POST("profile/set-notify")
    fun setEnabledNotification(
            @Field("ntfNews") ntfNews: Int? = 0,
            @Field("ntfDocument") ntfDocument: Int? = 0,
            @Field("ntfContact") ntfContact: Int? = 0,
            @Field("ntfMessage") ntfMessage: Int? = 0,
            @Field("ntfUpdate") ntfUpdate: Int? = 0,
            @Field("ntfCalendar") ntfCalendar: Int? = 0
    ): Single<MessageResponse>

    //==============================================================================================
    // CONTACTS
    //==============================================================================================

    @GET("contact/get-profile")
    fun getUserProfile(
            @Query("id") userId: Int,
            @Query("isTemplate") isTemplate: Int
    ): Single<SmetaUser>

    /**
     * withTemplates is sent as an integer query value, not a Boolean, unlike the onlyVisible flag
     * of getWorkSections.
     */
    @GET("contact/get-list")
    fun getContacts(
            @Query("withTemplates") withTemplates: Int
    ): Single<BaseListResponse<SmetaUser>>

    /**
     * Takes no arguments; returns pending contact requests as a list of users.
     */
    @GET("contact/get-invite-list")
    fun getRequestsContacts(): Single<BaseListResponse<SmetaUser>>

    /**
     * A null query is left out of the URL; an empty string is still sent, as query= with no value.
     * Any CharSequence is turned into text with toString().
     */
    @GET("contact/find-candidate")
    fun findContact(@Query("query") searchString: CharSequence?): Single<BaseListResponse<SmetaUser>>

    /**
     * The path sits at the top level, not under contact/ like its neighbours, and the result comes
     * wrapped in BaseObjectResponse.
     */
    @GET("email-exist")
    fun checkCanUseEmail(@Query("email") email: String): Single<BaseObjectResponse<ResultResponse>>

    /**
     * Sends only the email address; the reply is a plain message.
     */
    @FormUrlEncoded
    @POST("contact/send-email-request")
    fun sendEmailRequest(@Field("email") email: String): Single<MessageResponse>

    /**
     * The target user goes under userId, while accepting uses fromUserId and rejecting or removing
     * use id. The key differs per call even though each takes one user id.
     */
    @FormUrlEncoded
    @POST("contact/add-invite")
    fun inviteContact(@Field("userId") userId: Int): Single<MessageResponse>

    /**
     * The Kotlin userId is sent under fromUserId.
     */
    @FormUrlEncoded
    @POST("contact/approve-invite")
    fun acceptInviteContact(@Field("fromUserId") userId: Int): Single<MessageResponse>

    /**
     * The Kotlin userId is sent under the generic key id.
     */
    @FormUrlEncoded
    @POST("contact/delete-invite")
    fun rejectInviteContact(@Field("id") userId: Int): Single<MessageResponse>

    /**
     * Sends the contact's user id under id, the same key rejectInviteContact uses.
     */
    @FormUrlEncoded
    @POST("contact/delete")
    fun removeContact(@Field("id") userId: Int): Single<MessageResponse>

    //==============================================================================================
    // Templates
    //==============================================================================================

    @FormUrlEncoded
    @POST("contact/add-template")
    fun addContactTemplate(
            @Field("email") email: String,
            @Field("phone") phone: String,
            @Field("firstName") firstName: String,
            @Field("middleName") middleName: String,
            @Field("lastName") lastName: String,
            @Field("accountType") accountType: Int,
            @Field("accountStatus") accountStatus: Int
    ): Single<MessageResponse>

    /**
     * Takes the template's id under the key id.
     */
    @FormUrlEncoded
    @POST("contact/delete-template")
    fun removeTemplate(@Field("id") userId: Int): Single<MessageResponse>

    /**
     * One of four methods posting to contact/edit-template; each sends id plus a single group of
     * fields (person, role, status or firm), so only the fields present differ between them.
     */
    @FormUrlEncoded
    @POST("contact/edit-template")
    fun editPersonTemplate(@Field("id") id: Int, @Field("name") name: String,
                           @Field("address") address: String, @Field("aboutPerson") aboutPerson: String, @Field("otherInfo") otherInfo: String): Single<MessageResponse>

    /**
     * Sends the role as accountType, the key signup uses, not role as editRole does.
     */
    @FormUrlEncoded
    @POST("contact/edit-template")
    fun editRoleTemplate(@Field("id") id: Int, @Field("accountType") accountType: Int): Single<MessageResponse>

    /**
     * Sends the status as accountStatus, not status as editStatus does.
     */
    @FormUrlEncoded
    @POST("contact/edit-template")
    fun editStatusTemplate(@Field("id") id: Int, @Field("accountStatus") accountStatus: Int): Single<MessageResponse>

    /**
     * The same eleven firm fields as editFirmProfile, with the template's id added in front.
     */
    @FormUrlEncoded
    @POST("contact/edit-template")
    fun editFirmTemplate(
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
    ): Single<MessageResponse>

    //==============================================================================================
    // DICTS
    //==============================================================================================

    @GET("general/get-role-list")
    fun getRoles(): Single<BaseListResponse<SimplePickItem>>

    /**
     * Same list shape as getRoles and getUnits: a BaseListResponse of SimplePickItem.
     */
    @GET("general/get-status-list")
    fun getUserStatuses(): Single<BaseListResponse<SimplePickItem>>

    /**
     * Takes no arguments; returns the units as SimplePickItem entries.
     */
    @GET("general/get-unit-list")
    fun getUnits(): Single<BaseListResponse<SimplePickItem>>

    /**
     * Returns a single UserAgreements object, not a list.
     */
    @GET("general/get-agreement")
    fun getUserAgreements(): Single<UserAgreements>

    /**
     * Sends the work id under id and returns the related works as OutlayWork items.
     */
    @GET("work/related-list")
    fun getRelatedList(@Query("id") id: Int): Single<BaseListResponse<OutlayWork>>

    /**
     * A link is keyed by the pair mainWorkId and workId; removeRelatedWork takes the same pair.
     * The trailing comma after the last parameter is valid Kotlin.
     */
    @FormUrlEncoded
    @POST("work/related-add")
    fun addRelatedWork(
            @Field("mainWorkId") mainWorkId: Int,
            @Field("workId") workId: Int,
    ): Single<OutlayWork>

    /**
     * Same pair of keys as addRelatedWork, but the reply is only a message.
     */
    @FormUrlEncoded
    @POST("work/related-delete")
    fun removeRelatedWork(
            @Field("mainWorkId") mainWorkId: Int,
            @Field("workId") workId: Int,
    ): Single<MessageResponse>

    //==============================================================================================
    // Managment
    //==============================================================================================

    // Category

    @GET("category/get-list")
    fun getOutlayCategories(): Single<BaseListResponse<EdittableSimplePickItem>>

    /**
     * The created item comes back inside BaseObjectResponse.
     */
    @FormUrlEncoded
    @POST("category/create")
    fun createCategory(@Field("name") name: String): Single<BaseObjectResponse<EdittableSimplePickItem>>

    /**
     * Needs both the id and the new name; returns the updated item wrapped.
     */
    @FormUrlEncoded
    @POST("category/rename")
    fun renameCategory(
            @Field("id") id: Int,
            @Field("name") name: String
    ): Single<BaseObjectResponse<EdittableSimplePickItem>>

    /**
     * The same call both hides and shows: hide=true or hide=false is sent as text.
     */
    @FormUrlEncoded
    @POST("category/hide")
    fun hideCategory(
            @Field("id") id: Int,
            @Field("hide") hide: Boolean
    ): Single<MessageResponse>

    /**
     * Takes only the category id.
     */
    @FormUrlEncoded
    @POST("category/delete")
    fun deleteCategory(@Field("id") id: Int): Single<MessageResponse>

    // Chapters

    @GET("section/get-list")
    fun getWorkSections(
            @Query("categoryId") categoryId: Int,
            @Query("onlyVisible") onlyVisible: Boolean,
    ): Single<BaseListResponse<WorkSection>>

    /**
     * A new section is tied to a category through categoryId.
     */
    @FormUrlEncoded
    @POST("section/create")
    fun createSection(
            @Field("name") name: String,
            @Field("categoryId") categoryId: Int
    ): Single<BaseObjectResponse<WorkSection>>

    /**
     * Returns the renamed section wrapped in BaseObjectResponse.
     */
    @FormUrlEncoded
    @POST("section/rename")
    fun renameSection(
            @Field("id") id: Int,
            @Field("name") name: String,
    ): Single<BaseObjectResponse<WorkSection>>

    /**
     * hide is a Boolean sent as true or false, as for categories and regions.
     */
    @FormUrlEncoded
    @POST("section/hide")
    fun hideSection(
            @Field("id") id: Int,
            @Field("hide") hide: Boolean
    ): Single<MessageResponse>

    /**
     * Takes only the section id.
     */
    @FormUrlEncoded
    @POST("section/delete")
    fun deleteSection(@Field("id") id: Int): Single<MessageResponse>

    // Work

    @GET("work/get-list")
    fun getWorks(@Query("sectionId") sectionId: Int): Single<BaseListResponse<OutlayWork>>

    /**
     * myUnitId is a non-null Int here, so creation always sends it, while editWork takes it as
     * Int? and a null leaves it out.
     */
    @FormUrlEncoded
    @POST("work/create")
    fun createWork(
            @Field("name") name: String,
            @Field("advice") advice: String,
            @Field("sectionId") sectionId: Int,
            @Field("unitId") unitId: Int,
            @Field("myUnitId") myUnitId: Int,
    ): Single<BaseObjectResponse<OutlayWork>>

    /**
     * A null myUnitId drops that field; the other five fields are always sent.
     */
    @FormUrlEncoded
    @POST("work/edit")
    fun editWork(
            @Field("id") id: Int,
            @Field("name") name: String,
            @Field("advice") advice: String,
            @Field("sectionId") sectionId: Int,
            @Field("unitId") unitId: Int,
            @Field("myUnitId") myUnitId: Int?,
    ): Single<BaseObjectResponse<OutlayWork>>

    /**
     * Takes only the work id.
     */
    @FormUrlEncoded
    @POST("work/delete")
    fun deleteWork(@Field("id") id: Int): Single<MessageResponse>

    // Materials

    @GET("material/get-list")
    fun getMaterials(@Query("sectionId") sectionId: Int): Single<BaseListResponse<OutlayMaterial>>

    /**
     * necessary defaults to 1 at Kotlin call sites, so it is always sent; the reply type is
     * BaseObjectResponse of OutlayWork.
     */
    @FormUrlEncoded
    @POST("material/create")
    fun createMaterial(
            @Field("name") name: String,
            @Field("sectionId") sectionId: Int,
            @Field("workId") workId: Int,
            @Field("formulaId") formulaId: Int,
            @Field("necessary") necessary: Int = 1
    ): Single<BaseObjectResponse<OutlayWork>>

    /**
     * Same fields and default as createMaterial, with the material's id added.
     */
    @FormUrlEncoded
    @POST("material/edit")
    fun editMaterial(
            @Field("id") id: Int,
            @Field("name") name: String,
            @Field("sectionId") sectionId: Int,
            @Field("workId") workId: Int,
            @Field("formulaId") formulaId: Int,
            @Field("necessary") necessary: Int = 1
    ): Single<BaseObjectResponse<OutlayWork>>

    /**
     * Takes only the material id.
     */
    @FormUrlEncoded
    @POST("material/delete")
    fun deleteMaterial(@Field("id") id: Int): Single<MessageResponse>

    // Regions

    @GET("project/get-list")
    fun getProjects(): Single<BaseListResponse<SimplePickItem>>

    /**
     * Takes only a name; returns the new project wrapped.
     */
    @FormUrlEncoded
    @POST("project/create")
    fun createProject(@Field("name") name: String): Single<BaseObjectResponse<SimplePickItem>>

    /**
     * Returns EdittableSimplePickItem entries, the same item type as categories.
     */
    @GET("region/get-list")
    fun getRegions(): Single<BaseListResponse<EdittableSimplePickItem>>

    /**
     * Takes only a name; returns the new region wrapped.
     */
    @FormUrlEncoded
    @POST("region/create")
    fun createRegion(@Field("name") name: String): Single<BaseObjectResponse<EdittableSimplePickItem>>

    /**
     * Needs both id and new name.
     */
    @FormUrlEncoded
    @POST("region/rename")
    fun renameRegion(
            @Field("id") id: Int,
            @Field("name") name: String
    ): Single<BaseObjectResponse<EdittableSimplePickItem>>

    /**
     * Boolean hide toggles visibility both ways.
     */
    @FormUrlEncoded
    @POST("region/hide")
    fun hideRegion(
            @Field("id") id: Int,
            @Field("hide") hide: Boolean
    ): Single<MessageResponse>

    /**
     * Takes only the region id.
     */
    @FormUrlEncoded
    @POST("region/delete")
    fun deleteRegion(@Field("id") id: Int): Single<MessageResponse>

    // Prices Work

    @GET("workprice/get")
    fun getWorkDetails(
            @Query("workId") workId: Int,
            @Query("regionId") regionId: Int,
            @Query("outlayId") outlayId: Int,
    ): Single<WorkPrice>

    /**
     * A price list is keyed by work and region only; getWorkDetails above also takes outlayId.
     */
    @GET("workprice/get-list")
    fun getWorkPrices(
            @Query("workId") workId: Int,
            @Query("regionId") regionId: Int
    ): Single<BaseListResponse<OutlayWorkPrice>>

    /**
     * A price is set per pair of workId and regionId; for example 1250.5f is sent as price=1250.5.
     */
    @FormUrlEncoded
    @POST("workprice/edit")
    fun editWorkPrice(
            @Field("workId") workId: Int,
            @Field("regionId") regionId: Int,
            @Field("price") price: Float,
    ): Single<BaseObjectResponse<OutlayWork>>

    /**
     * Identified by the same workId and regionId pair as editWorkPrice, with no price field.
     */
    @FormUrlEncoded
    @POST("workprice/delete")
    fun deleteMyWorkPrice(
            @Field("workId") workId: Int,
            @Field("regionId") regionId: Int,
    ): Single<BaseObjectResponse<OutlayWork>>

    // Prices Materials

    @GET("materialprice/get")
    fun getMaterialPrice(
            @Query("materialId") materialId: Int,
            @Query("regionId") regionId: Int,
            @Query("outlayId") outlayId: Int = -1,
    ): Single<OutlayMaterial>

    /**
     * getMaterialPrice above defaults outlayId to -1 at Kotlin call sites, so its request always
     * carries outlayId; this list call sends only materialId and regionId.
     */
    @GET("materialprice/get-list")
    fun getMaterialPrices(
            @Query("materialId") materialId: Int,
            @Query("regionId") regionId: Int,
    ): Single<BaseListResponse<OutlayMaterial>>

    /**
     * Same shape as editWorkPrice, keyed by materialId instead of workId.
     */
    @FormUrlEncoded
    @POST("materialprice/edit")
    fun editMaterialPrice(
            @Field("materialId") materialId: Int,
            @Field("regionId") regionId: Int,
            @Field("price") price: Float,
    ): Single<BaseObjectResponse<OutlayWork>>

    /**
     * Keyed by the pair materialId and regionId, with no price.
     */
    @FormUrlEncoded
    @POST("materialprice/delete")
    fun deleteMyMaterialPrice(
            @Field("materialId") materialId: Int,
            @Field("regionId") regionId: Int,
    ): Single<BaseObjectResponse<OutlayWork>>

    // Formulas

    @GET("formula/get-list")
    fun getFormulas(@Query("workId") workId: Int): Single<BaseListResponse<MaterialFormula>>

    /**
     * A Kotlin overload of getMaterials: a single Int argument resolves to material/get-list by
     * section, three Int arguments resolve here to formula/get-material-list.
     */
    @GET("formula/get-material-list")
    fun getMaterials(
            @Query("outlayId") outlayId: Int,
            @Query("workId") workId: Int,
            @Query("zoneId") zoneId: Int,
    ): Single<BaseListResponse<OutlayMaterial>>

    //==============================================================================================
    // OUTLAY / ZONE / WORK / MATERIAL
    //==============================================================================================

    @GET("outlay/get")
    fun getOutlay(
            @Query("id") id: Int
    ): Single<Outlay>

    /**
     * Takes no arguments; returns every outlay as a list.
     */
    @GET("outlay/get-list")
    fun getOutlays(): Single<BaseListResponse<Outlay>>

    /**
     * Returns the created Outlay directly, without the BaseObjectResponse wrapper used by the
     * catalogue create calls.
     */
    @FormUrlEncoded
    @POST("outlay/create")
    fun createOutlay(
            @Field("name") name: String,
            @Field("categoryId") categoryId: Int,
            @Field("regionId") regionId: Int,
            @Field("currencyId") currencyId: Int
    ): Single<Outlay>

    /**
     * All thirteen fields are non-null, so each edit sends all of them. editOutlayMaterial posts
     * to the same path with the six shared fields plus materialRatio and materialDiscount instead
     * of ratio, profit, overheads, winterMarkup, acceleratedWork and discount.
     */
    @FormUrlEncoded
    @POST("outlay/edit")
    fun editOutlay(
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
    ): Single<Outlay>

    /**
     * Sends id, name, projectId, contactId, description, ndsType and ndsValue as editOutlay does,
     * but only the two material fields for the rates.
     */
    @FormUrlEncoded
    @POST("outlay/edit")
    fun editOutlayMaterial(
            @Field("id") id: Int,
            @Field("name") name: String,
            @Field("projectId") projectId: Int,
            @Field("contactId") contactId: Int,
            @Field("description") description: String,
            @Field("ndsType") ndsType: Int,
            @Field("ndsValue") ndsValue: Int,
            @Field("materialRatio") materialRatio: Float,
            @Field("materialDiscount") materialDiscount: Float
    ): Single<Outlay>

    /**
     * One of four calls that set an outlay's contact: a contact id, a template id, the user's own
     * profile, or none. Each sends the outlay under id.
     */
    @FormUrlEncoded
    @POST("outlay/set-contact-id")
    fun setContactId(@Field("id") outlayId: Int, @Field("contactId") contactId: Int): Single<ResultResponse>

    /**
     * Sends the template id under contactTemplateId alongside the outlay id.
     */
    @FormUrlEncoded
    @POST("outlay/set-contact-template-id")
    fun setContactTemplateId(@Field("id") outlayId: Int, @Field("contactTemplateId") contactTemplateId: Int): Single<ResultResponse>

    /**
     * Needs only the outlay id; no contact id is passed.
     */
    @FormUrlEncoded
    @POST("outlay/set-my-contact-my-profile")
    fun setMyContactToOutlay(@Field("id") outlayId: Int): Single<ResultResponse>

    /**
     * Needs only the outlay id and clears the contact choice.
     */
    @FormUrlEncoded
    @POST("outlay/set-my-contact-without")
    fun setOutlayWithoutContact(@Field("id") outlayId: Int): Single<ResultResponse>

    /**
     * Posts to outlay/upload-attachment; the Kotlin requisitesType goes under id and the outlay
     * under outlayId, and value is 0 unless given.
     */
    @FormUrlEncoded
    @POST("outlay/upload-attachment")
    fun setRequisitesValue(
            @Field("outlayId") outlayId: Int,
            @Field("id") requisitesType: Int,
            @Field("value") value: Int = 0
    ): Single<ResultResponse>

    /**
     * Each map entry becomes its own form field after id; for example mapOf("x" to 7) sends id and
     * x=7. A map key named id would add a second id field.
     */
    @FormUrlEncoded
    @POST("outlay/set-img")
    fun setOutlayImages(
            @Field("id") outlayId: Int,
            @FieldMap values: Map<String, Int>
    ): Single<ResultResponse>

    /**
     * Returns the created SmetaZone; icon is sent as plain text.
     */
    @FormUrlEncoded
    @POST("outlay/add-zone")
    fun addZoneToOutlay(
            @Field("outlayId") outlayId: Int,
            @Field("name") name: String,
            @Field("icon") icon: String
    ): Single<SmetaZone>

    /**
     * Takes the zone's own id, not the outlay's.
     */
    @FormUrlEncoded
    @POST("outlay/delete-zone")
    fun removeZoneFromOutlay(@Field("id") id: Int): Single<MessageResponse>

    /**
     * zoneId defaults to null and is then left out; updatePrice defaults to false and is sent as
     * updatePrice=false. An explicit null for either drops that field.
     */
    @FormUrlEncoded
    @POST("outlay/add-work")
    fun addWorkToOutlay(
            @Field("outlayId") outlayId: Int,
            @Field("workId") workId: Int,
            @Field("count") count: Float,
            @Field("unitPrice") unitPrice: Float,
            @Field("zoneId") zoneId: Int? = null,
            @Field("updatePrice") updatePrice: Boolean? = false,
    ): Single<AddedOutlayWork>

    /**
     * Same defaults as addWorkToOutlay, with materialId added and workId still required.
     */
    @FormUrlEncoded
    @POST("outlay/add-material")
    fun addMaterialToOutlay(
            @Field("outlayId") outlayId: Int,
            @Field("workId") workId: Int,
            @Field("materialId") materialId: Int,
            @Field("count") count: Float,
            @Field("unitPrice") unitPrice: Float,
            @Field("zoneId") zoneId: Int? = null,
            @Field("updatePrice") updatePrice: Boolean? = false,
    ): Single<AddedOutlayMaterial>

    /**
     * Returns the works already placed in the outlay as AddedOutlayWork items.
     */
    @GET("outlay/get-work-list")
    fun getAddedWorks(@Query("outlayId") outlayId: Int): Single<BaseListResponse<AddedOutlayWork>>

    /**
     * Returns the materials already placed in the outlay.
     */
    @GET("outlay/get-material-list")
    fun getAddedMaterials(@Query("outlayId") outlayId: Int): Single<BaseListResponse<AddedOutlayMaterial>>

    /**
     * The reply is an Outlay, not a message.
     */
    @FormUrlEncoded
    @POST("outlay/delete")
    fun removeOutlay(@Field("id") id: Int): Single<Outlay>

    //==============================================================================================
    // CHATS
    //==============================================================================================
    @GET("chat/get-list")
    fun getChats(): Single<BaseListResponse<GroupChat>>

    /**
     * Returns the created GroupChat directly.
     */
    @FormUrlEncoded
    @POST("chat/create")
    fun createChat(@Field("name") name: String): Single<GroupChat>

    /**
     * Takes only the chat id.
     */
    @FormUrlEncoded
    @POST("chat/delete")
    fun deleteChat(
            @Field("id") id: Int
    ): Single<MessageResponse>

    /**
     * Takes no arguments; returns pending chat invites.
     */
    @GET("chat/get-invite-list")
    fun getChatInvites(): Single<BaseListResponse<ChatInvite>>

    /**
     * The invite id goes under inviteId, while rejectChatInvite sends it under id.
     */
    @FormUrlEncoded
    @POST("chat/approve-invite")
    fun acceptChatInvite(@Field("inviteId") id: Int): Single<MessageResponse>

    /**
     * Sends the invite id under the generic key id.
     */
    @FormUrlEncoded
    @POST("chat/reject-invite")
    fun rejectChatInvite(@Field("id") id: Int): Single<MessageResponse>

    /**
     * A null lastMessageId is left out of the URL, so the request then carries only chatId.
     */
    @GET("chat/get-message-list")
    fun getChatMessages(
            @Query("chatId") chatId: Int,
            @Query("lastMessageId") lastMessageId: Int?,
    ): Single<BaseListResponse<ChatMessage>>

    /**
     * Returns the sent message as a ChatMessage.
     */
    @FormUrlEncoded
    @POST("chat/send-message")
    fun sendMessage(
            @Field("chatId") chatId: Int,
            @Field("message") message: String,
    ): Single<ChatMessage>

    /**
     * userIds is one text field, so several users must be joined into a single string by the
     * caller before the call.
     */
    @FormUrlEncoded
    @POST("chat/add-invite")
    fun inviteToChat(
            @Field("userIds") userIds: String,
            @Field("chatId") chatId: Int
    ): Single<MessageResponse>

    //==============================================================================================
    // Help
    //==============================================================================================

    @GET("help/get-faq-list")
    fun getFAQ(): Single<BaseListResponse<FAQ>>

    /**
     * Takes no arguments; returns news items as a list.
     */
    @GET("help/get-news-list")
    fun getNews(): Single<BaseListResponse<News>>

    //==============================================================================================
    // Currency
    //==============================================================================================

    @GET("general/get-currency-list")
    fun getCurrency(): Single<BaseListResponse<SimplePickItem>>

    //==============================================================================================
    // Documents
    //==============================================================================================

    @FormUrlEncoded
    @POST("document/delete")
    fun deleteDocument(@Field("id") id: Int): Single<BaseObjectResponse<GenerateDocumentResult>>

    /**
     * Deletes by inboxId, unlike deleteDocument above, which deletes by id.
     */
    @FormUrlEncoded
    @POST("document/inbox-delete")
    fun deleteInboxDocument(@Field("inboxId") id: Int): Single<BaseObjectResponse<GenerateDocumentResult>>

    /**
     * One call may yield several results, so the reply is a list.
     */
    @FormUrlEncoded
    @POST("document/generate")
    fun generateDocument(@Field("outlayId") outlayId: Int): Single<BaseListResponse<GenerateDocumentResult>>

    /**
     * Sends the document id and the recipient's userId.
     */
    @FormUrlEncoded
    @POST("document/send")
    fun sendDocument(@Field("id") id: Int, @Field("userId") userId: Int): Single<BaseObjectResponse<GenerateDocumentResult>>

    @Streaming
    @GET("document/get")
    fun getDocument(@Query("id") id: Int): Single<ResponseBody>

    /**
     * outlayId defaults to null and is then omitted, so the request carries no outlayId parameter.
     */
    @GET("document/list")
    fun getDocumentList(@Query("outlayId") outlayId: Int? = null): Single<BaseListResponse<GenerateDocumentResult>>

    /**
     * Takes no arguments; returns InboxDocument items.
     */
    @GET("document/inbox-list")
    fun getInboxDocumentList(): Single<BaseListResponse<InboxDocument>>

    //==============================================================================================
    // Files
    //==============================================================================================

    @Multipart
    @POST("attachment/upload")
    fun uploadFile(
            @Part file: MultipartBody.Part?,
            @Part("type") requestBody: RequestBody
    ): Single<AttachmentResponse>

    /**
     * type defaults to null and is then left out of the URL. uploadFile above sends its type as a
     * multipart part; a null file part is skipped, so only the type part is sent.
     */
    @GET("attachment/get-list")
    fun getUserAttachments(
            @Query("type") type: String? = null
    ): Single<BaseListResponse<AttachmentResponse>>
}
