/*
 * Carries one price of a work for a region and user.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable

data class OutlayWorkPrice(val id: Int, val workId: Int, val regionId: Int,
                           val userId: Int, val price: Float) : Serializable
