/*
 * Chat invitation; getInviteTitle fills a localized string with the sender's first name and the
 * chat name, either of which may be null.
 */
package com.dorvevex.smetaonline.data.models

import android.content.Context

import com.dorvevex.smetaonline.data.R

import java.io.Serializable

data class ChatInvite(
  val id: Int,
  val chat: GroupChat?,
  val fromUser: SmetaUser?,
) : Serializable {
  fun getInviteTitle(context: Context): String =
    context.getString(
      R.string.invite_to_chat,
      fromUser?.firstName,
      chat?.name,
    )
}
