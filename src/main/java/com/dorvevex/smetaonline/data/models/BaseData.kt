/*
 * Common server reply with a message and a result flag; the message may arrive under either
 * message or text.
 */
package com.dorvevex.smetaonline.data.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class BaseData(
  @SerializedName(value = "message", alternate = ["text"]) val message: String,
  @SerializedName("result")
  val result: Boolean,
) : Serializable {
  constructor() : this(
    "",
    false,
  )
}
