/*
 * Screen contract the presenter drives: it takes the signed-in user's profile, redraws a shown
 * user's details and can hide action buttons.
 */
package com.dorvevex.smetaonline.fragments.contacts.details

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.data.models.UserProfile

interface UserDetailsView : BaseView {

    fun updateUserInfo(smetaUser: SmetaUser, profile: SmetaUser)
    fun hideButtons()
    fun receiveMyProfile(profile: UserProfile)
}
