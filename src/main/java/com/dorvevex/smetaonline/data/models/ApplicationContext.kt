/*
 * Exposes an app-wide Context whose value is read through a ContextProvider delegate on each
 * access.
 */
package com.dorvevex.smetaonline.data.models

import android.content.Context
import com.dorvevex.smetaonline.data.provider.ContextProvider

val applicationContext: Context by ContextProvider()
