/*
 * Dialog that asks how to fill in an outlay's contact: pick a contact, pick a template, or enter
 * requisites. The radio group updates actionType whenever the selection changes. The OK button
 * passes the current choice to the onOkClick callback given in the constructor, then closes the
 * dialog. If the user never changes the selection, PICK_CONTACT is reported.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.edit

import android.widget.Button
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog

import butterknife.BindView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseDialogFragment

class SelectContactDialog(
        private val onOkClick: (ActionType) -> Unit
) : BaseDialogFragment() {

    companion object {
        val TAG = SelectContactDialog::class.java.name
    }

    @JvmField
    @BindView(R.id.requisitesSwitcher)
    var requisitesSwitcher: RadioGroup? = null

    @JvmField
    @BindView(R.id.okButton)
    var okButton: Button? = null

    private var actionType = ActionType.PICK_CONTACT

    override fun getLayout() = R.layout.dialog_select_contact

    override fun initialiseView(builder: AlertDialog.Builder) {
        super.initialiseView(builder)

        // A checked id outside these three leaves the previous actionType unchanged.
        requisitesSwitcher?.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.pickContactSwitch -> actionType = ActionType.PICK_CONTACT
                R.id.pickTemplateSwitch -> actionType = ActionType.PICK_TEMPLATE
                R.id.inputRequisitesSwitch -> actionType = ActionType.INPUT_REQUISITES
            }

        }

        okButton?.setOnClickListener {
            onOkClick.invoke(actionType)
            dismiss()
        }
    }

    override fun isTransparent() = false

    enum class ActionType {
        PICK_CONTACT, PICK_TEMPLATE, INPUT_REQUISITES
    }

}
