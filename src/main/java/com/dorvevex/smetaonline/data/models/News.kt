/*
 * Models a news item whose fields other than id default to null, and formats its creation time for
 * display.
 */
package com.dorvevex.smetaonline.data.models

import com.dorvevex.smetaonline.data.util.SHOW_DATE_FORMAT
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class News(
    val id: Int,
    val title: String? = null,
    val body: String? = null,
    val created: Calendar? = null
) : Serializable {
    /**
     * Builds a new SimpleDateFormat on each read, using the default locale, and returns an empty
     * string when created is null.
     */
    val viewTime: CharSequence get() {
        return if (created != null) {
            val sdf = SimpleDateFormat(SHOW_DATE_FORMAT, Locale.getDefault())
            sdf.format(created.time)
        } else
            ""
    }
}
