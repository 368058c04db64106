/*
 * Shows contacts as cards, each with a circle-cropped avatar, name, email and phone, and keeps a
 * list of picked users that tints a card blue when picked and grey otherwise. A pick is toggled
 * through onSelectClick, which redraws every row so each card's colour follows the list.
 */
package com.dorvevex.smetaonline.fragments.contacts.list

import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.bumptech.glide.request.RequestOptions
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.base.GlideApp
import com.dorvevex.smetaonline.data.models.SmetaUser

import kotlinx.android.synthetic.main.list_item_contact.view.*

class ContactsAdapter : BaseAdapter<SmetaUser, ContactsAdapter.ViewHolder>() {
    // Holds picked users in pick order. Membership uses contains and remove, so it rests on
    // SmetaUser's equals, and the fragment reads this list directly when sending invites.
    val selectedUsers = mutableListOf<SmetaUser>()

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_contact, parent)
    }

    // A second click on the same user removes it. The whole list is redrawn because this method is
    // given no row position.
    fun onSelectClick(user: SmetaUser) {
        if (selectedUsers.contains(user)) {
            selectedUsers.remove(user)
        } else {
            selectedUsers.add(user)
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) : BaseViewHolder<SmetaUser>(layoutRes, parent) {
        override fun updateView(item: SmetaUser) {
            with(itemView) {
                // The colour is read from the picked list on every bind, so recycled rows never
                // keep a stale tint.
                cardView.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        if (!selectedUsers.contains(item)) R.color.separatorGreyColor else R.color.blue
                    )
                )
                // Failed loads fall back to the launcher icon, and the image is centre-cropped
                // before the circle crop.
                GlideApp
                    .with(context)
                    .load(item.avatarUrl)
                    .placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round)
                    .apply(RequestOptions.centerCropTransform())
                    .apply(RequestOptions.circleCropTransform())
                    .into(avatarImageView)
                nameTextView.text = item.fullName
                emailTextView.text = item.email
                phoneTextView.text = item.phone
            }
        }
    }
}
