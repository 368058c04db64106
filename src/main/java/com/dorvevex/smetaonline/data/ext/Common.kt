/*
 * Converts nullable Booleans to 0/1 integers and back; null becomes 0, or stays null with
 * toNullableInt.
 */
package com.dorvevex.smetaonline.data.ext

fun Boolean?.toInt(): Int = if (this == true) 1 else 0

fun Boolean?.toNullableInt(): Int? = this?.let { if (it) 1 else 0 }

fun Int?.toBoolean(): Boolean = this == 1
