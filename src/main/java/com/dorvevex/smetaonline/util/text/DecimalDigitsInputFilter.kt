package com.dorvevex.smetaonline.util.text

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts an edit only when the resulting text is a decimal number with at most digitsBefore
 * digits before the point and digitsAfter after it; "9, 2" takes "123456789.12".
 */
class DecimalDigitsInputFilter(digitsBefore: Int, digitsAfter: Int) : InputFilter {
    private val pattern = Regex("[0-9]{0,$digitsBefore}([.,][0-9]{0,$digitsAfter})?")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Checks the whole text as it would be after the edit, so inserts, pastes and deletions in
        // the middle are judged too.
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        // null keeps the edit and the empty string rejects it. Either a point or a comma passes as
        // the separator.
        return if (pattern.matches(result)) null else ""
    }
}
