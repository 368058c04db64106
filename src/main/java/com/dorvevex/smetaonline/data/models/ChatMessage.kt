/*
 * A chat message with its author and creation time.
 */
package com.dorvevex.smetaonline.data.models

import com.dorvevex.smetaonline.data.util.SHOW_DATE_FORMAT
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class ChatMessage(
  val id: Int,
  val message: String,
  val created: Calendar?,
  val user: SmetaUser?,
) : Serializable {
  /**
   * Formats the creation time with SHOW_DATE_FORMAT in the device locale, builds a new formatter
   * on each read, and returns an empty string when no time is set.
   */
  val viewTime: CharSequence get() {
    val timeFormat = SimpleDateFormat(SHOW_DATE_FORMAT, Locale.getDefault())
    return if (created == null) ""
    else timeFormat.format(created.time)
  }
}
