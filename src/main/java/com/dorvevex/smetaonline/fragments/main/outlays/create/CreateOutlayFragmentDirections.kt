/*
 * Builds the navigation action from the outlay creation screen to the work sections screen,
 * carrying the outlay type and the created Outlay. The companion factory is the only way to get an
 * action, since the outer constructor and the data class are private. The action supplies its
 * resource id and packs each argument under its own key. putParcelable or putSerializable is
 * chosen by which interface the argument's class implements.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.create

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import java.io.Serializable

class CreateOutlayFragmentDirections private constructor() {
  private data class ActionCreateOutlayFragmentToWorkSectionsFragment(
    val outlayType: OutlayType,
    val outlay: Outlay
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_createOutlayFragment_to_workSectionsFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(OutlayType::class.java)) {
        result.putParcelable("outlayType", this.outlayType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(OutlayType::class.java)) {
        result.putSerializable("outlayType", this.outlayType as Serializable)
      } else {
        throw UnsupportedOperationException(OutlayType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // The outlay is packed like the type. If its class implements neither interface,
      // getArguments throws and the navigation using this action fails there.
      if (Parcelable::class.java.isAssignableFrom(Outlay::class.java)) {
        result.putParcelable("outlay", this.outlay as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Outlay::class.java)) {
        result.putSerializable("outlay", this.outlay as Serializable)
      } else {
        throw UnsupportedOperationException(Outlay::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    /**
     * Returns the NavDirections interface, so callers see only the action id and the argument
     * Bundle.
     */
    fun actionCreateOutlayFragmentToWorkSectionsFragment(outlayType: OutlayType, outlay: Outlay):
        NavDirections = ActionCreateOutlayFragmentToWorkSectionsFragment(outlayType, outlay)
  }
}
