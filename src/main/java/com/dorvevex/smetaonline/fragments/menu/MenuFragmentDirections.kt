/*
 * Builds the navigation actions leaving the menu screen, each as a NavDirections holding an action
 * id. Only the user-details action carries an argument, packing its SmetaUser into a Bundle. The
 * outer class cannot be instantiated, so callers use the companion factories. The argument-free
 * actions reuse ActionOnlyNavDirections, which holds an empty bundle.
 */
package com.dorvevex.smetaonline.fragments.menu

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.SmetaUser

import java.io.Serializable

class MenuFragmentDirections private constructor() {
    /**
     * As a data class, two instances are equal when they target the same action with an equal
     * smetaUser.
     */
    private data class ActionMenuFragmentToUserDetailsFragment(
        val smetaUser: SmetaUser
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_menuFragment_to_userDetailsFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The Bundle entry type is chosen at runtime. Parcelable is tested first, so a class
            // implementing both interfaces is stored as a Parcelable.
            if (Parcelable::class.java.isAssignableFrom(SmetaUser::class.java)) {
                result.putParcelable("smetaUser", this.smetaUser as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SmetaUser::class.java)) {
                result.putSerializable("smetaUser", this.smetaUser as Serializable)
            } else {
                // This failure happens when getArguments is called, not when the directions object
                // is created.
                throw UnsupportedOperationException(SmetaUser::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionMenuFragmentToUserDetailsFragment(smetaUser: SmetaUser): NavDirections =
                ActionMenuFragmentToUserDetailsFragment(smetaUser)

        /**
         * These actions pass no arguments, so only the action id matters.
         */
        fun actionMenuFragmentToFAQFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_menuFragment_to_FAQFragment)

        fun actionMenuFragmentToNewsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_menuFragment_to_newsFragment)

        fun actionMenuFragmentToDeveloperContactsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_menuFragment_to_developerContactsFragment)

        fun actionMenuFragmentToSettingsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_menuFragment_to_settingsFragment)

        fun actionMenuFragmentToNotificationsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_menuFragment_to_notificationsFragment)
    }
}
