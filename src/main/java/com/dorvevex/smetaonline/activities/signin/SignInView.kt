/*
 * Screen callbacks the sign-in presenter needs beyond the shared BaseView ones.
 */
package com.dorvevex.smetaonline.activities.signin

import com.dorvevex.smetaonline.base.BaseView

interface SignInView : BaseView {
    fun fillAllFieldsError()
    fun showTestAccountButton(show: Boolean)
}
