/*
 * Rounds to two decimals: 1.236 scales to 123.6, rounds to 124, then gives 1.24.
 */
package com.dorvevex.smetaonline.data.util

fun Float.roundTwoDecimal(): Float = Math.round(this*100).toFloat()/100
