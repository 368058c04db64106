/*
 * Navigator for activity hosts with no current fragment: the activity is held weakly, and fragment
 * navigation does nothing.
 */
package com.dorvevex.smetaonline.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

class ActivityViewNavigator(fragmentActivity: FragmentActivity) : AbstractViewNavigator() {

    private val reference = WeakReference(fragmentActivity)

    override val fragmentActivity: FragmentActivity?
        get() = reference.get()

    override val fragment: Fragment?
        get() = null

}
