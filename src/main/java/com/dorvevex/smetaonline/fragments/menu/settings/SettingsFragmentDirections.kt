/*
 * Builds navigation actions from the settings screen. Each factory returns an action-only
 * NavDirections with no arguments.
 */
package com.dorvevex.smetaonline.fragments.menu.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R

/**
 * The private constructor leaves the companion factories as the only entry point.
 */
class SettingsFragmentDirections private constructor() {
  companion object {
    fun actionSettingsFragmentToNotificationsSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_notificationsSettingsFragment)

    fun actionSettingsFragmentToAboutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_aboutFragment)

    fun actionSettingsFragmentToChangeRoleFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_changeRoleFragment)
  }
}
