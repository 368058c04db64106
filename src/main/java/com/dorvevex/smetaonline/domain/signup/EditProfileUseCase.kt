/*
 * Sends profile, template, role, status and notification-setting edits to serverStorage, and reads
 * back the current profile and notification settings. Each method forwards its arguments in order
 * and returns the server's Single unchanged, with nothing written locally. The Template variants
 * take an extra leading id that the plain variants lack. Pick items are reduced to their id value,
 * and notification flags pass through toNullableInt before sending.
 */
package com.dorvevex.smetaonline.domain.signup

import com.dorvevex.smetaonline.data.ext.toNullableInt
import com.dorvevex.smetaonline.data.models.MessageResponse
import com.dorvevex.smetaonline.data.models.NotificationSettings
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.domain.UseCase

import io.reactivex.Single

class EditProfileUseCase : UseCase() {

    /**
     * All eleven firm fields are forwarded by position. Because every one is a String, swapping
     * two arguments still compiles, so the order here must match serverStorage.editFirmProfile.
     */
    fun editFirmProfile(
            firmName: String,
            firmAddress: String,
            position: String,
            ogrn: String,
            inn: String,
            kpp: String,
            bank: String,
            account: String,
            corrAccount: String,
            bik: String,
            okpo: String
    ): Single<MessageResponse> {
        return serverStorage.editFirmProfile(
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
    }

    fun editFirmTemplate(
            id: Int,
            firmName: String,
            firmAddress: String,
            position: String,
            ogrn: String,
            inn: String,
            kpp: String,
            bank: String,
            account: String,
            corrAccount: String,
            bik: String,
            okpo: String
    ): Single<MessageResponse> {
        // Sends the same fields as editFirmProfile, with id placed ahead of them; the plain
        // profile call does not send an id.
        return serverStorage.editFirmTemplate(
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
    }

    fun editPersonProfile(
            name: String,
            address: String,
            aboutPerson: String,
            otherInfo: String
    ): Single<MessageResponse> {
        // The four person fields are passed in declaration order, with no trimming or validation
        // here.
        return serverStorage.editPersonProfile(
                name,
                address,
                aboutPerson,
                otherInfo
        )
    }

    fun editPersonTemplate(
            id: Int,
            name: String,
            address: String,
            aboutPerson: String,
            otherInfo: String
    ): Single<MessageResponse> {
        return serverStorage.editPersonTemplate(
                id,
                name,
                address,
                aboutPerson,
                otherInfo
        )
    }


    /**
     * Only id value of the picked item is sent; its other fields are ignored.
     */
    fun editRole(accountType: SimplePickItem): Single<MessageResponse> {
        return serverStorage.editRole(accountType.getIdValue())
    }

    fun editRoleTemplate(id: Int, accountType: SimplePickItem): Single<MessageResponse> {
        // Works like editRole, but sends id ahead of the role's id value.
        return serverStorage.editRoleTemplate(id, accountType.getIdValue())
    }

    fun editStatus(accountStatus: SimplePickItem): Single<MessageResponse> {
        // Only the status's id value reaches the server, as with roles.
        return serverStorage.editStatus(accountStatus.getIdValue())
    }

    fun editStatusTemplate(id: Int, accountStatus: SimplePickItem): Single<MessageResponse> {
        return serverStorage.editStatusTemplate(id, accountStatus.getIdValue())
    }

    /**
     * Every flag defaults to null, so a caller can name just the settings it changes. For example,
     * setEnabledNotification(news = true) leaves the other five null. Each flag is converted with
     * toNullableInt before the request.
     */
    fun setEnabledNotification(
            news: Boolean? = null,
            document: Boolean? = null,
            contact: Boolean? = null,
            message: Boolean? = null,
            update: Boolean? = null,
            calendar: Boolean? = null
    ): Single<MessageResponse> {
        return serverStorage.setEnabledNotification(
                news.toNullableInt(),
                document.toNullableInt(),
                contact.toNullableInt(),
                message.toNullableInt(),
                update.toNullableInt(),
                calendar.toNullableInt()
        )
    }

    /**
     * Fetches the profile without writing it to local storage, unlike the sign-in and sign-up
     * flows.
     */
    fun getMyProfile(): Single<UserProfile> {
        return serverStorage.getMyProfile()
    }

    fun getNotificationSettings(): Single<NotificationSettings> {
        return serverStorage.getNotificationSettings()
    }

}
