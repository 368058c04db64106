/*
 * Screen for the about-app page: it gives BaseFragment its title text and layout resource and adds
 * no behaviour of its own.
 */
package com.dorvevex.smetaonline.fragments.menu.settings.about

import android.os.Bundle
import android.view.View
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseFragment

class AboutFragment : BaseFragment() {

    override fun getTitle(): CharSequence? {
        return getString(R.string.about_app)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_about
    }


}
