/*
 * Binds ImagePicker to a Fragment. requireContext and requireFragmentManager throw if the fragment
 * is detached, so launch only while attached and have the fragment's onActivityResult pass results
 * back.
 */
package com.dorvevex.smetaonline.custom.imagepicker

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentImagePicker(val fragment: Fragment) : ImagePicker() {
    override val context: Context
        get() = fragment.requireContext()

    override val fragmentManager: FragmentManager
        get() = fragment.requireFragmentManager()

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        fragment.startActivityForResult(intent, requestCode)
    }
}
