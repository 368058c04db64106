/*
 * Callbacks through which the presenter reports the subscription check result.
 */
package com.dorvevex.smetaonline.activities.splash

import com.dorvevex.smetaonline.base.BaseView

interface SettingsView : BaseView {

    fun onSubscribeSuccess()

    fun onSubscribeFail()
}
