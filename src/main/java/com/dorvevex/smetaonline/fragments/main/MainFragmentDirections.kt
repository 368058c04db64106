/*
 * Builds the navigation actions that leave the main screen. One goes to the outlays list and
 * carries an OutlayType argument; the other goes to notifications with no arguments. The private
 * constructor means callers use only the companion factory functions.
 */
package com.dorvevex.smetaonline.fragments.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.OutlayType
import java.io.Serializable

class MainFragmentDirections private constructor() {
  /**
   * As a data class, two actions are equal when their outlayType is equal.
   */
  private data class ActionMainFragmentToOutlaysFragment(
    val outlayType: OutlayType
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_mainFragment_to_outlaysFragment

    /**
     * Stores the outlay type under the key "outlayType", checking Parcelable before Serializable.
     * If OutlayType is neither, building the arguments throws.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java)) {
        result.putParcelable("outlayType", this.outlayType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
        result.putSerializable("outlayType", this.outlayType as Serializable)
      } else {
        throw UnsupportedOperationException(OutlayType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun actionMainFragmentToOutlaysFragment(outlayType: OutlayType): NavDirections =
        ActionMainFragmentToOutlaysFragment(outlayType)

    fun actionMainFragmentToNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_notificationsFragment)
  }
}
