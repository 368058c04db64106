/*
 * The file-level applicationContext lets the secondary constructor turn string resource ids into
 * text before the fragment has a Context. initialiseView adds the OK and Cancel buttons and fills
 * the bound title and edit field from the constructor values. The caller has to register
 * setOnClickListener before OK is pressed, or the entered text goes nowhere.
 */
package com.dorvevex.smetaonline.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import butterknife.BindView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.data.provider.ContextProvider

/**
 * Read through the ContextProvider delegate on each access, so it does not depend on any fragment
 * being attached.
 */
val applicationContext: Context by ContextProvider()

/**
 * Dialog that asks for one line of text and hands it to the listener only when OK is pressed; the
 * text starts as editingString when given. The defaults are for the system's no-argument
 * constructor, which recreates a shown dialog; BaseDialogFragment closes that one.
 */
class EditTextDialog(
    private val titleString: String = "",
    private val hintString: String = "",
    val inputType: Int = InputType.TYPE_CLASS_TEXT,
    private val editingString: String? = null
) : BaseDialogFragment() {

    // Each resource is looked up once here, so the primary constructor stores finished strings
    // rather than ids.
    constructor(@StringRes titleRes: Int, @StringRes hintRes: Int, inputType: Int = InputType.TYPE_CLASS_TEXT, editingString: String? = null) :
            this(applicationContext.getString(titleRes), applicationContext.getString(hintRes), inputType, editingString)

    // @JvmField exposes a plain non-private field, which ButterKnife needs in order to assign the
    // view.
    @JvmField
    @BindView(R.id.title)
    var title: TextView? = null

    @JvmField
    @BindView(R.id.editText)
    var editText: EditText? = null


    // Null until setOnClickListener is called; a dialog rebuilt through the no-argument
    // constructor starts without one.
    private var onClickListener: ((String) -> Unit)? = null

    override fun initialiseView(builder: AlertDialog.Builder) {
        super.initialiseView(builder)

        // AlertDialog closes itself after a button click, so this lambda only has to forward the
        // text.
        builder.setPositiveButton(R.string.ok) { _, _ ->
            val s = editText?.text.toString()
            onClickListener?.invoke(s)
        }
        // The empty handler still adds a Cancel button that closes the dialog, which is the only
        // way out besides OK once setCancelable(false) applies.
        builder.setNegativeButton(R.string.cancel) { _, _ -> }

        title?.text = titleString
        editText?.hint = hintString
        editText?.inputType = inputType
        // A null editingString leaves the field empty, so only the hint shows.
        editText?.setText(editingString)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back presses and outside touches no longer dismiss the dialog, so it closes only through
        // its buttons.
        setCancelable(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayout(): Int = R.layout.dialog_edit_text


    override fun isTransparent(): Boolean = false

    fun setOnClickListener(onClickListener: (String) -> Unit) {
        this.onClickListener = onClickListener
    }


    companion object {
        val TAG: String = EditTextDialog::class.java.name
    }
}
