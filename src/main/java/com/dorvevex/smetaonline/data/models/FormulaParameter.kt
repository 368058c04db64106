/*
 * Serializable named parameter with units, plus an entered value.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable

data class FormulaParameter(val id: Int, val name: String, val unitsName: String) : Serializable {
    /**
     * Declared in the body, so data-class equals, hashCode and copy ignore it.
     */
    var value: Float = 0f
}
