/*
 * Base for dialogs built as an AlertDialog around a subclass layout bound with ButterKnife.
 * Subclasses give the layout, may adjust the builder in initialiseView and choose a transparent
 * window. A recreated instance dismisses itself in onCreate, and the binding is released in
 * onDestroyView.
 */
package com.dorvevex.smetaonline.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import butterknife.ButterKnife
import butterknife.Unbinder

abstract class BaseDialogFragment : DialogFragment() {

    private var unbinder: Unbinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system recreates has lost the data and listener its constructor took,
        // so it is closed before any dialog is built.
        if (savedInstanceState != null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            val inflater = it.layoutInflater
            // Inflated without a parent because the AlertDialog supplies the container.
            val view = inflater.inflate(getLayout(), null)
            unbinder = ButterKnife.bind(this, view)
            // Subclasses change the builder here, before the view is set and the dialog created.
            initialiseView(builder)

            builder.setView(view)

            return builder.create()
        }
        // Without an attached activity the dialog is empty and has no bound views.
        return AlertDialog.Builder(requireContext()).create()
    }


    override fun onResume() {
        super.onResume()
        if (isTransparent()) {
            // Applied on every resume, once the dialog window exists.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT) )
        }

    }

    @LayoutRes
    protected abstract fun getLayout(): Int

    open fun initialiseView(builder: AlertDialog.Builder) {}

    protected abstract fun isTransparent(): Boolean

    override fun onDestroyView() {
        unbinder?.unbind()
        super.onDestroyView()
    }


}
