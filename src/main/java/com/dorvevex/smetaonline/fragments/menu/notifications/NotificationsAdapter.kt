package com.dorvevex.smetaonline.fragments.menu.notifications

import android.view.ViewGroup
import android.widget.TextView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.SmetaNotification

/**
 * Adapter for the notifications list; items arrive through setItems from the fragment, so this
 * class only binds one notification to one row.
 */
class NotificationsAdapter: BaseAdapter<SmetaNotification, NotificationsAdapter.ViewHolder>(){

    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(R.layout.list_item_notification, parent)
    }

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup): BaseViewHolder<SmetaNotification>(layoutRes, parent){

        /**
         * Called for each bound row, so every field is reassigned each time; a recycled row never
         * keeps text from a previous notification.
         */
        override fun updateView(item: SmetaNotification) {

            itemView.findViewById<TextView>(R.id.titleTextView).apply { text = item.getTitleText() }
            itemView.findViewById<TextView>(R.id.bodyTextView).apply { text = item.body }
            itemView.findViewById<TextView>(R.id.messageTimeTextView).apply { text = item.viewTime }
        }


    }

}
