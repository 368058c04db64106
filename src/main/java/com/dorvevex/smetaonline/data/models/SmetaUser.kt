/*
 * Serializable user profile model in which every constructor parameter has a default, so partial
 * data still builds an instance; the getters below turn nullable fields into display text, pick
 * items and a company name.
 */
package com.dorvevex.smetaonline.data.models

import com.google.gson.annotations.SerializedName
import com.dorvevex.smetaonline.data.R

import java.io.Serializable

open class SmetaUser(
    val id: Int = 0,
    var template: Boolean = false,
    val lastName: String? = "",
    val middleName: String? = "",
    val firstName: String? = "",
    val email: String? = "",
    val phone: String? = "",
    val avatarUrl: String? = "",
    var role: Int? = -1,
    var accountStatus: Int? = -1,
    var roleName: String? = "",
    var accountStatusName: String? = "",
    val address: String? = "",
    val logoUrl: String? = "",
    @SerializedName("friendStatus") val friendStatus: FriendStatus? = FriendStatus.NO_FRIENDS,
    val friendStatusName: String? = "",
    val name: String? = "",
    val aboutPerson: String? = "",
    val otherInfo: String? = "",
    val firmName: String? = "",
    val firmAddress: String? = "",
    val position: String? = "",
    val ogrn: String? = "",
    val inn: String? = "",
    val kpp: String? = "",
    val bank: String? = "",
    val account: String? = "",
    val corrAccount: String? = "",
    val bik: String? = "",
    val okpo: String? = "",
    val contactTemplate: SmetaUser? = null
) : Serializable {

    /**
     * A null name part prints as the text null, and the template label is added only when template
     * is true, which leaves a trailing space otherwise.
     */
    val fullName get() =
        "$lastName $firstName $middleName ${if (template) applicationContext.getString(R.string.is_template) else ""}"

    /**
     * Shows "-" only for null, so an empty name stays empty, unlike addressString, which also maps
     * empty to "-".
     */
    val statusString: String get() = accountStatusName ?: "-"

    val roleString: String get() = roleName ?: "-"

    public val addressString: String get() =  if (address.isNullOrEmpty()) "-" else address

    val userRole get() = SimplePickItem(role, roleName)

    val userStatus get() = SimplePickItem(accountStatus, accountStatusName)

    /**
     * True for every status except 1, including null and the default -1; companyName then returns
     * firmName, while status 1 returns name.
     */
    val isEntity get() = accountStatus == null || accountStatus != 1

    val companyName: String? get() =  if (isEntity) firmName else name
}
