/*
 * Callback the template presenter invokes once adding the template succeeded.
 */
package com.dorvevex.smetaonline.fragments.contacts.template

import com.dorvevex.smetaonline.base.BaseView

interface CreateTemplateView : BaseView {

    fun successCreateTemplate()
}
