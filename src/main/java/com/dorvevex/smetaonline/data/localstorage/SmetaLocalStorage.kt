/*
 * Implements Preferences on the app's private SharedPreferences file. Flags and the token are
 * stored as plain values, while the profile and the show case list are stored as Gson JSON
 * strings. Every read and write first gets the SharedPreferences through SmetaApp.instance. When
 * that is null, writes do nothing and reads return false, null or an empty list. Login state
 * depends on both the token and the profile, so resetTokenAndUserInfo clears both and also the
 * viewed show cases.
 */
package com.dorvevex.smetaonline.data.localstorage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorvevex.smetaonline.data.SmetaApp
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.ShowCaseList
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.data.provider.ObjectMapperProvider
import java.lang.reflect.Type
import java.util.ArrayList

class SmetaLocalStorage : Preferences {
    private val objectMapper: Gson by ObjectMapperProvider()

    /**
     * Returns null when SmetaApp.instance is null, and every caller treats that as no stored data.
     */
    private fun getSharedPreferences(): SharedPreferences? {
        SmetaApp.instance?.getSharedPreferences("sharedprefs", Context.MODE_PRIVATE)
            ?.let { return it }
        return null
    }

    override fun setOnlyFromEstimates(value: Boolean) {
        getSharedPreferences()?.edit()?.putBoolean("onlyFromEstimates", value)?.apply()
    }

    override fun isOnlyFromEstimates(): Boolean {
        return getSharedPreferences()?.getBoolean("onlyFromEstimates", false) ?: false
    }

    /**
     * Both a token and a decodable profile must be present; a token without a stored profile gives
     * false.
     */
    override fun isLogin() = readToken() != null && readMyProfile() != null

    override fun resetTokenAndUserInfo() {
        writeToken(null)
        writeMyProfile(null)
        // Writes an empty list instead of removing the key, so later reads decode a real object.
        writeShowCaseList(ShowCaseList(ArrayList()))
    }

    override fun writeToken(token: String?) {
        getSharedPreferences()?.edit()?.putString("userToken", token)?.apply()
    }

    override fun readToken(): String? {
        getSharedPreferences()?.let { return it.getString("userToken", null) }
        return null
    }

    override fun writeShowCaseList(showCaseList: ShowCaseList) {
        saveObject("showCaseList", showCaseList)
    }

    override fun readShowCaseList(): ShowCaseList {
        var showCaseList: ShowCaseList? = getObject("showCaseList", ShowCaseList::class.java)
        // Falls back to an empty list when nothing is stored or decoding fails, so callers never
        // get null.
        if (showCaseList == null) {
            showCaseList = ShowCaseList(ArrayList())
        }
        return showCaseList
    }

    /**
     * Read, append, write back; nothing checks for duplicates, so the same show case can be added
     * more than once.
     */
    override fun addShowCase(showCase: ShowCase) {
        val showCaseList = readShowCaseList()
        showCaseList.showCaseList.add(showCase)
        writeShowCaseList(showCaseList)
    }

    override fun alreadyViewShowCase(showCase: ShowCase): Boolean {
        // Relies on ShowCase equality against the freshly decoded list, not on object identity.
        return readShowCaseList().showCaseList.contains(showCase)
    }

    override fun writeMyProfile(user: UserProfile?) {
        saveObject("userProfile", user)
    }

    override fun readMyProfile(): UserProfile? {
        return getObject("userProfile", UserProfile::class.java)
    }

    override val isSubscribeActive: Boolean
        get() = getSharedPreferences()?.getBoolean("isSubscribeActive", false) ?: false

    override fun setSubscribeActive(active: Boolean) {
        getSharedPreferences()?.edit()?.putBoolean("isSubscribeActive", active)?.apply()
    }

    private fun <T> getObjectList(key: String, obj: Class<T>): List<T> {
        try {
            val typeOfT = object : TypeToken<List<T?>?>() {}.type
            return objectMapper.fromJson(getSharedPreferences()?.getString(key, ""), typeOfT)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ArrayList<T>()
    }

    /**
     * Decodes the JSON stored under key into objectClass; any exception is printed and turned into
     * null.
     */
    private fun <T> getObject(key: String, objectClass: Class<T>): T? {
        try {
            return objectMapper.fromJson(
                getSharedPreferences()?.getString(key, ""),
                objectClass
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    private fun <T> getObject(key: String, objectClass: Type): T? {
        try {
            return objectMapper.fromJson(
                getSharedPreferences()?.getString(key, ""),
                objectClass
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * A null obj is written as the JSON literal null, which getObject reads back as null; apply
     * saves asynchronously.
     */
    private fun saveObject(key: String, obj: Any?) {
        objectMapper.toJson(obj).let {
            getSharedPreferences()?.edit()?.putString(key, it)?.apply()
        }
    }
}
