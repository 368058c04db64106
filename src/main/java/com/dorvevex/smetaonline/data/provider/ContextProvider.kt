/*
 * Holds a Context that must be injected before it is first read.
 */
package com.dorvevex.smetaonline.data.provider

import android.content.Context

object ContextProvider : DependentProvider<Context>()
