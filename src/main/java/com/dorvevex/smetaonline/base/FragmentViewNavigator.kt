/*
 * Supplies AbstractViewNavigator with the activity of the fragment, looked up on every access and
 * null whenever the fragment is not attached.
 */
package com.dorvevex.smetaonline.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import java.lang.ref.WeakReference

class FragmentViewNavigator(
    override val fragment: Fragment
) : AbstractViewNavigator() {
    private val reference: WeakReference<Fragment> = WeakReference(fragment)

    override val fragmentActivity: FragmentActivity?
        get() = reference.get()?.activity
}
