/*
 * Binds ImagePicker to an AppCompatActivity, supplying its context and support fragment manager.
 * Results arrive in that activity's onActivityResult, which must pass them to
 * ImagePicker.onActivityResult.
 */
package com.dorvevex.smetaonline.custom.imagepicker

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

class ActivityImagePicker(val activity: AppCompatActivity) : ImagePicker() {
    override val context: Context
        get() = activity

    override val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }
}
