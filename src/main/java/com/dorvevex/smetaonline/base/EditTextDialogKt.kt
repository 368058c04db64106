@file:JvmName("EditTextDialogKt")

package com.dorvevex.smetaonline.base

import android.content.Context

import com.dorvevex.smetaonline.data.provider.ContextProvider

/**
 * Process-wide context supplied by ContextProvider, used where no view or fragment context is at
 * hand.
 */
val applicationContext: Context by ContextProvider()

/**
 * Function form of applicationContext.
 */
@JvmName("applicationContextOf")
fun getApplicationContext(): Context = applicationContext
