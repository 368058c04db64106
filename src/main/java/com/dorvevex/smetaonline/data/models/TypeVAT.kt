/*
 * VAT modes that Gson reads from the strings "0", "1" and "2", each carrying a numeric id and a
 * string resource for its label.
 */
package com.dorvevex.smetaonline.data.models

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.dorvevex.smetaonline.data.R

enum class TypeVAT(val id: Int, val stringResId: Int) {

    @SerializedName("0")
    WITHOUT(0, R.string.without_vat),

    @SerializedName("1")
    INCLUDED_TO_PRICE(1, R.string.vat_included_in_price),

    @SerializedName("2")
    NOT_INCLUDED_TO_PRICE(2, R.string.vat_bot_included_in_price);

    /**
     * Pairs the numeric id with the label resolved from the given context.
     */
    fun getSimplePickItem(context: Context) = SimplePickItem(id, context.getString(stringResId))
}
