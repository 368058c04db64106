/*
 * Extensions for reading and watching text fields. The numeric getters parse the current text; on
 * failure they log the exception and return 0f for floats or null for ints. afterTextChanged and
 * setInitText work together through the view tag: setInitText sets EDIT_TEXT_INIT_TAG around its
 * setText, so the wrapped listener skips that change.
 */
package com.dorvevex.smetaonline.util.ui

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

const val EDIT_TEXT_INIT_TAG = "init"

inline val Editable.float: Float
    get() = try {
        toString().toFloat()
    } catch (exc: Exception) {
        exc.printStackTrace()
        0f
    }

inline val String.float: Float
    get() = try {
        toFloat()
    } catch (exc: Exception) {
        exc.printStackTrace()
        0f
    }

val EditText.float: Float
    get() {
        return try {
            string.toFloat()
        } catch (exc: Exception) {
            exc.printStackTrace()
            0f
        }
    }

/**
 * Only whole numbers parse, so "12.5" or an empty field gives null.
 */
val EditText.int: Int?
    get() = try {
        string.toInt()
    } catch (exc: Exception) {
        exc.printStackTrace()
        null
    }

val EditText.string: String
    get() {
        return this.text.toString()
    }

fun EditText.afterTextChanged(run: (Editable) -> Unit) {
    val editText = this
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(text: Editable) {
            // Any other tag value, including null, lets the callback run.
            if (editText.tag != EDIT_TEXT_INIT_TAG) run(text)
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

// The tag tells afterTextChanged listeners to skip this programmatic change
fun EditText.setInitText(text: CharSequence?) {
    this.tag = EDIT_TEXT_INIT_TAG
    this.setText(text)
    // The tag is cleared to null, not restored, so a tag set before this call is lost.
    this.tag = null
}

fun EditText.addInputFilters(vararg filtersToAdd: InputFilter) {
    // New filters go after the existing ones, keeping their order, and the old array is left
    // unchanged.
    if (filtersToAdd.isEmpty()) return

    val currentFilters = filters
    val newFilter = arrayOfNulls<InputFilter>(currentFilters.size + filtersToAdd.size)

    System.arraycopy(currentFilters, 0, newFilter, 0, currentFilters.size)
    System.arraycopy(filtersToAdd, 0, newFilter, currentFilters.size, filtersToAdd.size)

    filters = newFilter
}

fun TextView.setTextColorId(@ColorRes colorId: Int) {
    setTextColor(ContextCompat.getColor(context, colorId))
}
