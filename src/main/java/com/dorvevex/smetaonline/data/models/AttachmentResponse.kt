/*
 * Server reply for an uploaded attachment: its id, kind, URL and optional message.
 */
package com.dorvevex.smetaonline.data.models

data class AttachmentResponse(
  val id: Int, val type: AttachmentType, val url: String, val message: String?
)
