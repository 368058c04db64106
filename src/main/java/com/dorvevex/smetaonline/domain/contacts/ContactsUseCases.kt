/*
 * Wraps contact-related server calls: listing contacts and incoming requests, searching, creating
 * templates, reading user, own and template profiles, and sending, accepting, rejecting or
 * removing contacts. Every method makes a single serverStorage call and returns its result as is,
 * so any threading, error handling or caching depends entirely on serverStorage and the caller.
 */
package com.dorvevex.smetaonline.domain.contacts

import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.domain.UseCase

class ContactsUseCases : UseCase() {

    /**
     * When callers omit withTemplates, 0 is what reaches storage; any other Int is forwarded
     * unchanged.
     */
    fun getContactList(withTemplates: Int = 0) = serverStorage.getContactList(withTemplates)

    /**
     * Only the id value field of each pick item reaches storage; other fields of accountType and
     * accountStatus are dropped.
     */
    fun addContactTemplate(
            email: String,
            phone: String,
            firstName: String,
            middleName: String,
            lastName: String,
            accountType: SimplePickItem,
            accountStatus: SimplePickItem
    ) = serverStorage.addContactTemplate(
            email,
            phone,
            firstName,
            middleName,
            lastName,
            accountType.getIdValue(),
            accountStatus.getIdValue()
    )

    fun sendEmailRequest(email: String) = serverStorage.sendEmailRequest(email)

    fun getMyProfile() = serverStorage.getMyProfile()

    fun getUserProfile(userId: Int) = serverStorage.getUserProfile(userId)

    /**
     * Template profiles and user profiles go through separate storage calls, even though both take
     * a userId.
     */
    fun getTemplateProfile(userId: Int) = serverStorage.getTemplateProfile(userId)

    fun inviteContact(userId: Int) = serverStorage.inviteContact(userId)

    fun acceptInviteContact(userId: Int) = serverStorage.acceptInviteContact(userId)

    fun rejectInviteContact(userId: Int) = serverStorage.rejectInviteContact(userId)

    fun removeContact(userId: Int) = serverStorage.removeContact(userId)

    /**
     * Templates are removed through their own storage call rather than through removeContact.
     */
    fun removeTemplate(userId: Int) = serverStorage.removeTemplate(userId)

    /**
     * The storage method reached here is getContact, and a null searchString is forwarded
     * unchanged.
     */
    fun searchContact(searchString: CharSequence?) = serverStorage.getContact(searchString)

    fun getRequestsContactList() = serverStorage.getRequestsContactList()

}
