/*
 * Describes a generated document and formats it for display, combining outlay name, type name and
 * creation date.
 */
package com.dorvevex.smetaonline.data.models

import com.dorvevex.smetaonline.data.util.SHOW_DATE_FORMAT
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class GenerateDocumentResult(
        val id: Int,
        val outlayId: Int? = null,
        val name: String? = null,
        val typeName: String? = null,
        val outlayName: String? = null,
        val created: Calendar? = null
) : Serializable {
    /**
     * Starts at -1 and stays outside data-class equality, so two results differ only by
     * constructor fields.
     */
    var inboxId: Int = -1

    /**
     * Example: outlay "Kitchen" and type "Act" give "Kitchen (Act)" then a newline and the
     * formatted date.
     */
    val nameTypeAndDate: String
        get() = "$outlayName ($typeName)\n$viewTime"

    val viewTime: CharSequence
        get() {
            val sdf = SimpleDateFormat(SHOW_DATE_FORMAT, Locale.getDefault())
            // Without a creation time the date part is empty.
            return if (created == null) "" else sdf.format(created.time) ?: ""
        }

}
