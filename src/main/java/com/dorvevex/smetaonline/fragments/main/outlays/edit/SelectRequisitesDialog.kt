/*
 * Shows a dialog for editing a Requisites value: where the requisites come from, and whether a
 * stamp, signature and logo are added. The two-argument constructor stores the starting value and
 * the callback. initialiseView copies that value into the check boxes and radio group, and the
 * radio listener then writes the chosen type back. On OK, a new Requisites is built from that type
 * and the current check-box states, passed to the callback, and the dialog closes.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.edit

import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import butterknife.BindView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseDialogFragment
import com.dorvevex.smetaonline.data.models.HasRequisitesType

class SelectRequisitesDialog() : BaseDialogFragment() {

    /**
     * This must be set by the two-argument constructor before initialiseView reads it. The radio
     * listener changes this same object, so the caller's instance takes on a new type even if OK
     * is never pressed.
     */
    lateinit var requisites: Requisites
    private lateinit var onOkClick: (Requisites) -> Unit

    // The no-argument constructor is for the system, which recreates a shown dialog through it;
    // BaseDialogFragment closes that one, since what this constructor took is gone.
    constructor(requisites: Requisites, onOkClick: (Requisites) -> Unit) : this() {
        this.requisites = requisites
        this.onOkClick = onOkClick
    }

    data class Requisites(var hasRequisitesType: HasRequisitesType,
                          var withStamp: Boolean = false,
                          var withSignature: Boolean = false,
                          var withLogo: Boolean = false)

    @JvmField
    @BindView(R.id.requisitesSwitcher)
    var requisitesSwitcher: RadioGroup? = null

    @JvmField
    @BindView(R.id.stampCheckBox)
    var stampCheckBox: CheckBox? = null

    @JvmField
    @BindView(R.id.signatureCheckBox)
    var signatureCheckBox: CheckBox? = null

    @JvmField
    @BindView(R.id.logoCheckBox)
    var logoCheckBox: CheckBox? = null

    @JvmField
    @BindView(R.id.okButton)
    var okButton: Button? = null


    override fun getLayout(): Int {
        return R.layout.dialog_select_your_requisites
    }


    override fun isTransparent(): Boolean {
        return false
    }


    override fun initialiseView(builder: AlertDialog.Builder) {
        super.initialiseView(builder)
        stampCheckBox?.isChecked = requisites.withStamp
        signatureCheckBox?.isChecked = requisites.withSignature
        logoCheckBox?.isChecked = requisites.withLogo
        // Any type other than WITHOUT_REQUISITES and FROM_PROFILE checks the input button.
        requisitesSwitcher?.check(when {
            requisites.hasRequisitesType == HasRequisitesType.WITHOUT_REQUISITES -> R.id.withoutRequisitesSwitch
            requisites.hasRequisitesType == HasRequisitesType.FROM_PROFILE -> R.id.fromProfileSwitch
            else -> R.id.inputSwitch
        })
        // The listener is attached after check(), so that first selection does not trigger it.
        requisitesSwitcher?.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.withoutRequisitesSwitch -> requisites.hasRequisitesType = HasRequisitesType.WITHOUT_REQUISITES
                R.id.fromProfileSwitch -> requisites.hasRequisitesType = HasRequisitesType.FROM_PROFILE
                R.id.inputSwitch -> requisites.hasRequisitesType = HasRequisitesType.INPUT
            }
        }
        okButton?.setOnClickListener {
            // The check boxes are read only at this point, and a missing view counts as false. For
            // example, with the type FROM_PROFILE and only the stamp ticked, the callback gets
            // Requisites(FROM_PROFILE, true, false, false).
            onOkClick(Requisites(
                hasRequisitesType = requisites.hasRequisitesType,
                withStamp = stampCheckBox?.isChecked ?: false,
                withSignature = signatureCheckBox?.isChecked ?: false,
                withLogo = logoCheckBox?.isChecked ?: false))

            this.dismiss()
        }
    }

    companion object {
        val TAG: String = SelectRequisitesDialog::class.java.name
    }
}
