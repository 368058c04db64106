/*
 * Wraps a mutable list of showcase steps in a Serializable holder; enum entries serialize by name.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable

data class ShowCaseList (val showCaseList: MutableList<ShowCase>): Serializable
