/*
 * Callbacks the presenter uses to highlight one contacts-menu row at a time during onboarding.
 */
package com.dorvevex.smetaonline.fragments.contacts.menu

import com.dorvevex.smetaonline.base.BaseView

interface ContactsMenuView : BaseView {
    fun showCreateTemplateShowcase()
    fun showInviteContactShowcase()
    fun showFindContactShowcase()
    fun showCreateGroupShowcase()
    fun showContactRequestsShowcase()
}
