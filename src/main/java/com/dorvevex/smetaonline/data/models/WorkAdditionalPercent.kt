/*
 * Serializable adapter row holding a name, a percent and a percentSum.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable

data class WorkAdditionalPercent(val name: String, val percent: Float, val percentSum: Float) :
    OutlayAdapterItem(), Serializable
