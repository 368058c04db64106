/*
 * Builds a single-choice dialog without a cancel button, whose click listener gets position 0 for
 * the take-a-photo string and 1 for the pick string.
 */
package com.dorvevex.smetaonline.custom.singlechoicedialog

import android.content.Context
import com.dorvevex.smetaonline.R

class ImageSourcePickerBuilder(
    private val context: Context
) {
    fun build(): SingleChoiceDialog {
        return SingleChoiceDialogBuilder(
                ArrayList(
                    listOf(
                        context.getString(R.string.take_a_photo),
                        context.getString(R.string.pick)
                    )
                )
            )
            .showCancelButton(false)
            .build()
    }
}
