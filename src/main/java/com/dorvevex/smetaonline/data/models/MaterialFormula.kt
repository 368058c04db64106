/*
 * Holds one material formula with its parameter list and parameter names. The total and isSelected
 * properties sit in the class body, so data-class equality, copy and toString ignore them.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable

data class MaterialFormula(
        val id: Int,
        val unitId: Int,
        val userId: Int,
        val workId: Int,
        val unitName: String,
        val name: String,
        val formula: String,
        val roundTo: Float,
        val customName: String? = null,
        val parametersList: ArrayList<FormulaParameter>,
        val parametersNameList: HashMap<Int, String>
) : Serializable {
    var total: Float? = null

    var isSelected: Boolean = true

    /**
     * Falls back to name when customName is null or empty, so a blank custom name never replaces
     * it.
     */
    val nameValue: String get() {
        return if(!customName.isNullOrEmpty()) customName else name
    }
}
