/*
 * Defines the local settings store used by the app: a subscription flag, the login token, the list
 * of show cases already viewed, the cached user profile and an estimates-only switch.
 * resetTokenAndUserInfo clears the login data together.
 */
package com.dorvevex.smetaonline.data.localstorage

import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.ShowCaseList
import com.dorvevex.smetaonline.data.models.UserProfile

interface Preferences {

    val isSubscribeActive: Boolean
    fun setSubscribeActive(active: Boolean)

    fun writeToken(token: String?)
    fun readToken(): String?
    fun isLogin(): Boolean?

    fun writeShowCaseList(showCaseList: ShowCaseList)
    fun readShowCaseList(): ShowCaseList
    fun addShowCase(showCase: ShowCase)
    fun alreadyViewShowCase(showCase: ShowCase): Boolean

    fun writeMyProfile(user: UserProfile?)
    fun readMyProfile(): UserProfile?
    fun setOnlyFromEstimates(value: Boolean)
    fun isOnlyFromEstimates(): Boolean

    fun resetTokenAndUserInfo()
}
