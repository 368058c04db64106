/*
 * Contract that lets MenuPresenter ask the menu screen to show its settings showcase.
 */
package com.dorvevex.smetaonline.fragments.menu

import com.dorvevex.smetaonline.base.BaseView

interface MenuView : BaseView {

    fun showSubscribeShowcase()
}
