/*
 * Hides the soft keyboard, either from an Activity through its focused view's window token or from
 * any View through its own token. A missing input method service makes the call a no-op, and
 * thrown exceptions are only logged.
 */
package com.dorvevex.smetaonline.util.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun Activity.hideKeyboard() {
    val view = window.currentFocus ?: return
    val methodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    if (methodManager != null) {
        try {
            methodManager.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }
}

fun View.hideKeyboard() {
    val methodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    if (methodManager != null) {
        try {
            methodManager.hideSoftInputFromWindow(windowToken, 0)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }
}
