package com.dorvevex.smetaonline.data.models

/**
 * Open base for list rows; prefix may stay null.
 */
open class OutlayAdapterItem(var prefix: String? = null)
