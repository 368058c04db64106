/*
 * Contract the search presenter uses to display the users it found.
 */
package com.dorvevex.smetaonline.fragments.contacts.search

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.SmetaUser

interface ContactsSearchView : BaseView {

    fun showItems(list: List<SmetaUser>)
}
