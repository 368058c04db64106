/*
 * Shows a dialog for editing the count and price of one OutlayMaterial and passes an edited copy
 * to a callback on OK. The secondary constructor stores the material and the callback.
 * initialiseView fills the bound fields from the material and wires both buttons. The OK handler
 * reads the fields back into the result of material.copy().
 */
package com.dorvevex.smetaonline.fragments.main.materialdetails

import android.content.DialogInterface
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
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.util.text.DecimalDigitsInputFilter
import com.dorvevex.smetaonline.util.ui.addInputFilters
import com.dorvevex.smetaonline.util.ui.float

class EditMaterialDialog() : BaseDialogFragment() {

    /**
     * Both are set only by the secondary constructor, and since they are lateinit, reading them on
     * an instance made by the no-argument constructor throws.
     */
    private lateinit var material: OutlayMaterial
    private lateinit var onOkClick: (OutlayMaterial) -> Unit

    // The no-argument constructor is for the system, which recreates a shown dialog through it;
    // BaseDialogFragment closes that one, since what this constructor took is gone.
    constructor(material: OutlayMaterial, onOkClick: (OutlayMaterial) -> Unit) : this() {
        this.material = material
        this.onOkClick = onOkClick
    }

    companion object {
        /**
         * The fully qualified class name, usable as a fragment tag.
         */
        val TAG: String = EditMaterialDialog::class.java.name
    }

    /**
     * These views are bound through ButterKnife annotations and are nullable, so each use goes
     * through ?. and does nothing while a view is unbound.
     */
    @BindView(R.id.costEditText)
    @JvmField
    var costEditText: EditText? = null
    @BindView(R.id.countEditText)
    @JvmField
    var countEditText: EditText? = null
    @BindView(R.id.titleTextView)
    @JvmField
    var titleTextView: TextView? = null

    override fun initialiseView(builder: AlertDialog.Builder) {
        super.initialiseView(builder)
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            val newMaterial = material.copy()
            newMaterial.count = countEditText?.float
            // A missing or unreadable cost becomes 0, while count may stay null.
            newMaterial.price = costEditText?.float ?: 0f
            // This uses the price from before the edit: a material whose price was 0 gets true
            // whatever was entered, and one priced 120 gets false.
            newMaterial.updatePrice = material.price <= 0f
            onOkClick(newMaterial)
        }

        // The handler is empty, so this button only closes the dialog and the callback is not
        // called.
        builder.setNegativeButton(R.string.cancel) { dialog, which ->

        }

        titleTextView?.text = material.nameValue
        countEditText?.setText(material.count?.toString())
        costEditText?.setText(material.price.toString())
        // The filters are added after the prefilled text is set, so they apply only to later
        // edits.
        countEditText?.addInputFilters(DecimalDigitsInputFilter(9, 2))
        costEditText?.addInputFilters(DecimalDigitsInputFilter(9, 2))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With cancel turned off, back presses and outside taps do not dismiss the dialog, so only
        // the two buttons close it.
        setCancelable(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getLayout(): Int {
        return R.layout.dialog_edit_work
    }

    override fun isTransparent(): Boolean {
        return false
    }
}
