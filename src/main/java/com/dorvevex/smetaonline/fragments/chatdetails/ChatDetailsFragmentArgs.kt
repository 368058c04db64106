/*
 * Holds the one required navigation argument of the chat details screen, a GroupChat, and converts
 * it to and from a Bundle under the key "groupChat". toBundle stores it as Parcelable when
 * GroupChat implements Parcelable, and as Serializable otherwise. fromBundle reads it back and
 * throws when the key is missing or holds null. ChatDetailsFragment obtains it through navArgs.
 */
package com.dorvevex.smetaonline.fragments.chatdetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.dorvevex.smetaonline.data.models.GroupChat
import java.io.Serializable

data class ChatDetailsFragmentArgs(
    val groupChat: GroupChat
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The Parcelable check comes first, so a type implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(GroupChat::class.java)) {
            result.putParcelable("groupChat", this.groupChat as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(GroupChat::class.java)) {
            result.putSerializable("groupChat", this.groupChat as Serializable)
        } else {
            throw UnsupportedOperationException(GroupChat::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChatDetailsFragmentArgs {
            // Gives the bundle this class's class loader so that it can rebuild the stored
            // GroupChat.
            bundle.classLoader = ChatDetailsFragmentArgs::class.java.classLoader
            val __groupChat : GroupChat?
            if (bundle.containsKey("groupChat")) {
                // Both storage forms are read back with the same untyped get and a cast.
                if (Parcelable::class.java.isAssignableFrom(GroupChat::class.java) ||
                        Serializable::class.java.isAssignableFrom(GroupChat::class.java)) {
                    __groupChat = bundle.get("groupChat") as GroupChat?
                } else {
                    throw UnsupportedOperationException(GroupChat::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A present key with a null value is rejected like a missing one, because the
                // property is non-null.
                if (__groupChat == null) {
                    throw IllegalArgumentException("Argument \"groupChat\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"groupChat\" is missing and does not have an android:defaultValue")
            }
            return ChatDetailsFragmentArgs(__groupChat)
        }
    }
}
