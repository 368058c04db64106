/*
 * Gson maps the JSON strings "1" to "4" onto these four states in declaration order.
 */
package com.dorvevex.smetaonline.data.models

import com.google.gson.annotations.SerializedName

enum class FriendStatus{
    @SerializedName("1")YOU_ARE_INVITED,
    @SerializedName("2")YOU_INVITED,
    @SerializedName("3")FRIENDS,
    @SerializedName("4")NO_FRIENDS
}
