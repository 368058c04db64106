/*
 * Shows a dialog that can't be cancelled, for changing one AddedOutlayWork's count and price, and
 * hands an edited copy to a callback. The secondary constructor stores the item and the callback.
 * initialiseView then adds the OK and Cancel buttons and fills the bound title and the two number
 * fields from that item. Pressing OK reads both fields into the result of copy() and passes that
 * object, not the stored instance, to onOkClick.
 */
package com.dorvevex.smetaonline.fragments.main.workdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import butterknife.BindView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseDialogFragment
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.util.text.DecimalDigitsInputFilter
import com.dorvevex.smetaonline.util.ui.addInputFilters
import com.dorvevex.smetaonline.util.ui.float

class EditWorkDialog() : BaseDialogFragment() {
    /**
     * Set only by the secondary constructor. It is read when the fields are filled and again when
     * OK is pressed.
     */
    private lateinit var addedOutlayWork: AddedOutlayWork
    private lateinit var onOkClick: (AddedOutlayWork) -> Unit

    // The no-argument constructor is for the system, which recreates a shown dialog through it;
    // BaseDialogFragment closes that one, since what this constructor took is gone.
    constructor(addedOutlayWork: AddedOutlayWork, onOkClick: (AddedOutlayWork) -> Unit) : this() {
        this.addedOutlayWork = addedOutlayWork
        this.onOkClick = onOkClick
    }

    companion object {
        val TAG = EditWorkDialog::class.java.name
    }

    override fun getLayout() = R.layout.dialog_edit_work

    override fun isTransparent() = false

    @JvmField
    @BindView(R.id.costEditText)
    var costEditText: EditText? = null
    @JvmField
    @BindView(R.id.countEditText)
    var countEditText: EditText? = null
    @JvmField
    @BindView(R.id.titleTextView)
    var titleTextView: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The back key and touches outside no longer dismiss the dialog, so only its two buttons
        // close it.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initialiseView(builder: AlertDialog.Builder) {
        super.initialiseView(builder)
        builder.setPositiveButton(R.string.ok) { _, _ ->
            addedOutlayWork.copy().apply {
                // float gives 0f for an empty or unparsable field; only a missing view yields
                // null.
                count = countEditText?.float
                unitPrice = costEditText?.float
            }.also {
                onOkClick.invoke(it)
            }
        }
        // The handler is empty, so this button only dismisses the dialog and onOkClick is not
        // called.
        builder.setNegativeButton(R.string.cancel) { _, _ -> }


        titleTextView?.let {
            it.text = addedOutlayWork.workName

        }

        countEditText?.let {
            it.setText(addedOutlayWork.countValue.toString())
        }


        costEditText?.let {
            it.setText(addedOutlayWork.price.toString())
        }

        // The filters are added after setText, so the prefilled values are not passed through them
        // and only later edits are. Both fields get the same DecimalDigitsInputFilter arguments.
        countEditText?.addInputFilters(DecimalDigitsInputFilter(9, 2))
        costEditText?.addInputFilters(DecimalDigitsInputFilter(9, 2))
    }
}
