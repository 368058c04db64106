/*
 * Shows toasts from a Context or a Fragment, by string resource or by text; null or blank text is
 * skipped, and a detached Fragment does nothing.
 */
package com.dorvevex.smetaonline.util.ui

import android.content.Context
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

infix fun Context.toast(@StringRes messageRes: Int) {
    this toast getString(messageRes)
}

infix fun Context.toast(message: String?) {
    if (message == null || message.isBlank()) return
    Toast.makeText(
            this,
            message,
            if (message.length > 50) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
    ).show()
}

infix fun Fragment.toast(@StringRes messageRes: Int) {
    context?.toast(messageRes)
}

infix fun Fragment.toast(message: String?) {
    context?.toast(message)
}
