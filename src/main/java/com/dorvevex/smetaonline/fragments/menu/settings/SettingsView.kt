/*
 * Settings view contract, with a callback for a confirmed subscription.
 */
package com.dorvevex.smetaonline.fragments.menu.settings

import com.dorvevex.smetaonline.base.BaseView

interface SettingsView : BaseView {

    fun onSubscribeSuccess()

}
