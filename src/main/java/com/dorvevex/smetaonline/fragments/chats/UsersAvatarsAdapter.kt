/*
 * Shows each SmetaUser as an avatar image loaded from its avatarUrl with Glide, using a single
 * item layout.
 */
package com.dorvevex.smetaonline.fragments.chats

import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.bumptech.glide.request.RequestOptions
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.base.GlideApp
import com.dorvevex.smetaonline.data.models.SmetaUser

class UsersAvatarsAdapter : BaseAdapter<SmetaUser, UsersAvatarsAdapter.ViewHolder>() {

    override fun newViewHolder(parent: ViewGroup, viewType: Int): UsersAvatarsAdapter.ViewHolder {
        return ViewHolder(R.layout.list_item_user_avatar, parent)
    }

    inner class ViewHolder(@LayoutRes layoutRes: Int, parent: ViewGroup) : BaseViewHolder<SmetaUser>(layoutRes, parent) {

        override fun updateView(item: SmetaUser) {
            // The round launcher icon appears while the image loads and also replaces a failed or
            // missing image. Center-crop and circle-crop options are both applied. The ImageView
            // is looked up by id on every bind.
            GlideApp.with(context)
                .load(item.avatarUrl)
                .placeholder(R.mipmap.ic_launcher_round)
                .error(R.mipmap.ic_launcher_round)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.circleCropTransform())
                .into(itemView.findViewById<ImageView>(R.id.avatarImageView))
        }
    }
}
