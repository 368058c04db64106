/*
 * Contract through which the presenter hands a loaded contact list to the screen.
 */
package com.dorvevex.smetaonline.fragments.contacts.list

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.SmetaUser

interface ContactsListView : BaseView {
    fun showItems(list: List<SmetaUser>)
}
