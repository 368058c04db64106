/*
 * Looks up drawable resource ids by name, and for a ZoneIcon it uses its value string.
 */
package com.dorvevex.smetaonline.data.util

import android.content.Context
import com.dorvevex.smetaonline.data.models.ZoneIcon

fun ZoneIcon.getResId(context: Context): Int = value.getResId(context)

/**
 * getIdentifier returns 0 for an unknown name, so -1 comes only from a thrown exception.
 */
fun String.getResId(context: Context): Int {
    try{
        return context.resources.getIdentifier(this, "drawable", context.packageName)
    } catch (e:Exception){
        e.printStackTrace()
    }
    return -1
}
