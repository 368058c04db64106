/*
 * Contract the FAQ presenter uses to hand a loaded list to the screen.
 */
package com.dorvevex.smetaonline.fragments.menu.faq

import com.dorvevex.smetaonline.base.BaseView
import com.dorvevex.smetaonline.data.models.FAQ

interface FAQView : BaseView {
    fun showFAQ(faqList: List<FAQ>)
}
