/*
 * Lists the editable kinds of catalog data. Gson reads and writes each constant as its numeric
 * string "0" to "4", which matches its id.
 */
package com.dorvevex.smetaonline.data.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.dorvevex.smetaonline.data.R

enum class EditorType(val id : Int, val stringResId : Int) {
    @SerializedName("0")CATEGORIES(0, R.string.categories),
    @SerializedName("1")REGIONS(1, R.string.regions),
    @SerializedName("2")SECTIONS(2, R.string.sections),
    @SerializedName("3")WORKS(3, R.string.works),
    @SerializedName("4")MATERIALS(4, R.string.materials);

    /**
     * Builds a pick item from the id and the string resource resolved through the given context.
     */
    fun getSimplePickItem(context: Context) = SimplePickItem(id, context.getString(stringResId))
}
