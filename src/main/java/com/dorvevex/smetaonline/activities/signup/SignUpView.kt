/*
 * Lets the presenter report an incomplete sign-up form back to the screen.
 */
package com.dorvevex.smetaonline.activities.signup

import com.dorvevex.smetaonline.base.BaseView

interface SignUpView : BaseView {

    fun fillAllFieldsError()

}
