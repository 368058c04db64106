/*
 * Parses server date strings into Calendars read in one fixed time zone, and compares or subtracts
 * Calendars. The three format constants are patterns meant for getCalendarFromString.
 */
package com.dorvevex.smetaonline.data.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

const val SECOND_SERVER_DATE_FORMAT = "dd-MM-yyyy HH:mm:ss"
const val MAIN_SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
const val SHOW_DATE_FORMAT = "HH:mm dd MMMM"

val timeZone: TimeZone = TimeZone.getTimeZone("Europe/Moscow")

/**
 * Each Calendar's day of year and year are read in its own zone, so two Calendars in different
 * zones can differ here for the same instant.
 */
fun isSameDay(date1:Calendar, date2:Calendar) :Boolean=
        date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR) &&
                date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)

/**
 * Integer division truncates toward zero: 119 seconds gives 1 minute, and -119 gives -1.
 */
fun difMinutes(start:Calendar?, finish: Calendar?):Long = difSeconds(start,finish)/60

fun difSeconds(start:Calendar?, finish: Calendar?):Long {
    // A null on either side gives 0 instead of throwing.
    if (start==null || finish==null) return 0
    return (finish.timeInMillis-start.timeInMillis)/1000
}

fun getCalendarFromString(format:String, text:String):Calendar? {
    val c: Calendar = Calendar.getInstance()
    val dateFormat = SimpleDateFormat(format)
    // The text is read as wall-clock time in that zone, whatever the device's zone.
    dateFormat.timeZone = timeZone
    val date = dateFormat.parse(text)
    c.setTimeInMillis(date!!.time)

    return c
}
