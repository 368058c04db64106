/*
 * A Serializable material line of an outlay whose price and count give a total, with an optional
 * custom display name.
 */
package com.dorvevex.smetaonline.data.models

import com.dorvevex.smetaonline.data.util.roundTwoDecimal

import java.io.Serializable

data class OutlayMaterial(

    val id: Int,
    val name: String,
    var price: Float,
    var formulaId: Int,

    val customName: String? = null,

    var count: Float? = null,
    var updatePrice: Boolean
) : Serializable {

    var countByFormula: Float = 0F

    val countValue: Float
        get() = count ?: 0f

    /**
     * Multiplies price by countValue, so a null count yields zero, then passes the product through
     * roundTwoDecimal.
     */
    val total: Float
        get() = (price * countValue).roundTwoDecimal()

    /**
     * An empty custom name falls back to name just as a null one does.
     */
    val nameValue: String
        get() = if (customName.isNullOrEmpty()) name else customName
}
