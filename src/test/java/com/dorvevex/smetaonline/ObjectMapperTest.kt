/*
 * Checks the app's Gson from ObjectMapperProvider: server date strings parse into Calendar, icon
 * names map to ZoneIcon and back, and a date in an unknown format becomes null.
 */
package com.dorvevex.smetaonline

import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.data.provider.ObjectMapperProvider
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ObjectMapperTest {
    private class Holder(val date: Calendar?, val icon: ZoneIcon?)

    private val gson: Gson by ObjectMapperProvider()

    @Test
    fun serverDatesAndZoneIconsReadBack() {
        val read = gson.fromJson("""{"date":"2020-03-04 05:06:07","icon":"ic_kitchen"}""", Holder::class.java)
        assertEquals(2020, read.date!!.get(Calendar.YEAR))
        assertEquals(6, read.date.get(Calendar.MINUTE))
        assertEquals(ZoneIcon.KITCHEN, read.icon)
        /**
         * The null date is left out of the output, and the icon is written back under its server
         * name.
         */
        assertEquals("""{"icon":"ic_kitchen"}""", gson.toJson(Holder(null, ZoneIcon.KITCHEN)))
    }

    @Test
    fun unknownDateFormatBecomesNull() {
        // A date in another format gives a null field rather than an exception.
        assertNull(gson.fromJson("""{"date":"04.03.2020"}""", Holder::class.java).date)
    }
}
