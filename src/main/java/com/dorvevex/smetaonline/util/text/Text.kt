/*
 * Small text helpers: a null-safe emptiness test, conversion of nullable text to a Spanned through
 * Html.fromHtml (legacy mode on API 24 and later), and whole-string regex checks on Editable
 * contents.
 */
package com.dorvevex.smetaonline.util.text

import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spanned

fun CharSequence?.isNotNullOrEmpty(): Boolean {
    return !(this == null || isEmpty())
}

fun CharSequence?.formatAsHtml(): Spanned? {
    return if (this != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this.toString(), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(this.toString())
        }
    } else null
}

fun Editable.containsIQO(): Boolean {
    // The dot does not match line breaks, so "AB\nQ" fails here.
    return this.toString().matches(Regex(".*[IQO].*"))
}

fun Editable.containsOnlyCharactersAndNumbers(): Boolean {
    return this.toString().matches(Regex("^[a-zA-Z0-9-]*\$"))
}

fun Editable.containsOnlyCyrillicCharactersAndNumbers(): Boolean {
    return this.toString().matches(Regex("^[а-яА-Я0-9-]*\$"))
}
