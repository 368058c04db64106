/*
 * Lets the requests presenter hand loaded users to the fragment.
 */
package com.dorvevex.smetaonline.fragments.contacts.requests

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.SmetaUser

interface ContactRequestsView : BaseView {

    fun showItems(list: List<SmetaUser>)

}
