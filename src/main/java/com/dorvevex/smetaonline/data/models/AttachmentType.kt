/*
 * Attachment kinds: the SerializedName tags let Gson map JSON strings, and value holds the same
 * string.
 */
package com.dorvevex.smetaonline.data.models

import com.google.gson.annotations.SerializedName

enum class AttachmentType(val value: String) {
  @SerializedName("avatar")
  AVATAR("avatar"),

  @SerializedName("sign")
  SIGN("sign"),

  @SerializedName("logo")
  LOGO("logo"),

  @SerializedName("stamp")
  STAMP("stamp")
}
