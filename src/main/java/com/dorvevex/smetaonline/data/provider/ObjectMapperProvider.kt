/*
 * Builds the shared Gson instance used for server JSON. Calendar and GregorianCalendar values
 * travel as strings in MAIN_SERVER_DATE_FORMAT through CalendarTypeAdapter. ZoneIcon values travel
 * as strings, written from their value and read back through IdMap.
 */
package com.dorvevex.smetaonline.data.provider

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.data.util.data.StringTypeAdapter
import com.dorvevex.smetaonline.data.util.MAIN_SERVER_DATE_FORMAT
import com.dorvevex.smetaonline.data.util.getCalendarFromString
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

object ObjectMapperProvider : IndependentProvider<Gson>() {
    override fun initInstance(): Gson {
        val objectMapperBuilder = GsonBuilder()
        // Both types are registered because registerTypeAdapter matches the exact declared type,
        // so a GregorianCalendar field would not pick up the Calendar adapter.
        objectMapperBuilder
            .registerTypeAdapter(Calendar::class.java, CalendarTypeAdapter())
            .registerTypeAdapter(GregorianCalendar::class.java, CalendarTypeAdapter())

        // A ZoneIcon is written as its value string and read back by looking that string up in
        // IdMap; an unknown string yields whatever IdMap returns for a missing key.
        objectMapperBuilder.registerTypeAdapter(
            ZoneIcon::class.java, StringTypeAdapter(
                { it.value },
                { ZoneIcon.IdMap[it] })
        )

        return objectMapperBuilder.create()
    }

    /**
     * A null Calendar is written as JSON null, and a JSON null reads back as null.
     */
    class CalendarTypeAdapter : TypeAdapter<Calendar?>() {

        @Throws(IOException::class)
        override fun write(writer: JsonWriter, value: Calendar?) {
            value?.let {
                // A new formatter is created on each call because SimpleDateFormat is not
                // thread-safe. Locale.US keeps the digits ASCII, whatever the device locale.
                val sdf = SimpleDateFormat(MAIN_SERVER_DATE_FORMAT, Locale.US)
                writer.value(sdf.format(it.time))
            } ?: writer.nullValue()
        }

        @Throws(IOException::class)
        override fun read(jsonReader: JsonReader): Calendar? {
            // The null token must be consumed with nextNull, since nextString throws on it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull()
                return null
            }
            val date = jsonReader.nextString()
            // Formats are tried in order and the first that parses wins; a date that no format
            // accepts reads as null rather than failing the whole response.
            for (format in PARSE_DATE_FORMATS) {
                try {
                    return getCalendarFromString(format, date)
                } catch (e: Exception) {
                    // try the next format
                }
            }

            return null
        }

        companion object {
            /**
             * read tries these formats in order, while write always uses MAIN_SERVER_DATE_FORMAT.
             */
            val PARSE_DATE_FORMATS = arrayOf(
                MAIN_SERVER_DATE_FORMAT
            )
        }
    }
}
