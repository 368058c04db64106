/*
 * Wraps a nullable list of related OutlayWork items, serializable with its parent.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable

data class RelatedWorkList(val list: List<OutlayWork>?) : Serializable
