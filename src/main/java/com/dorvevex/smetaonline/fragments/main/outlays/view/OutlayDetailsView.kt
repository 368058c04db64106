/*
 * Screen callbacks: rebuild the outlay tab pager and show the showcase.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.view

import com.dorvevex.smetaonline.base.BaseView

interface OutlayDetailsView : BaseView {

    fun onLoadSections()
    fun showLoadShowcase()
}
