@file:JvmName("OutlayZonesProviderKt")

package com.dorvevex.smetaonline.data.provider.outlay

import android.content.Context
import com.dorvevex.smetaonline.data.provider.ContextProvider

/**
 * Resolved through ContextProvider; used for resource strings such as the general zone name.
 */
internal val applicationContext: Context by ContextProvider()
