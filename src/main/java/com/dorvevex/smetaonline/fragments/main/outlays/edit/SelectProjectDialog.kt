/*
 * Shows a dialog with three radio choices for a project action and reports the chosen one through
 * the callback passed to the constructor. The radio group's listener keeps actionType in step with
 * the checked button. The OK button hands that value to the callback and then closes the dialog.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.edit

import android.widget.Button
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import butterknife.BindView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseDialogFragment

class SelectProjectDialog(
    private val onOkClick: (ActionType) -> Unit
) : BaseDialogFragment() {

    enum class ActionType {
        WITHOUT_PROJECT,
        PICK_PROJECT,
        CREATE_PROJECT
    }

    /**
     * The callback receives WITHOUT_PROJECT unless the radio listener has changed this value
     * first.
     */
    private var actionType = ActionType.WITHOUT_PROJECT

    @JvmField
    @BindView(R.id.projectSwitcher)
    var projectSwitcher: RadioGroup? = null

    @JvmField
    @BindView(R.id.okButton)
    var okButton: Button? = null


    override fun getLayout(): Int {
        return R.layout.dialog_select_project
    }


    override fun isTransparent(): Boolean {
        return false
    }


    override fun initialiseView(builder: AlertDialog.Builder) {
        super.initialiseView(builder)
        // Any id other than the three listed, such as -1 when the group is cleared, leaves
        // actionType as it was.
        projectSwitcher?.setOnCheckedChangeListener { _, i ->

            when (i) {
                R.id.withoutProjectSwitch -> actionType = ActionType.WITHOUT_PROJECT
                R.id.pickProjectSwitch -> actionType = ActionType.PICK_PROJECT
                R.id.createSwitch -> actionType = ActionType.CREATE_PROJECT
            }
        }

        okButton?.setOnClickListener {
            // The callback runs before dismiss().
            onOkClick(actionType)
            this.dismiss()
        }
    }

    companion object {
        val TAG: String = SelectProjectDialog::class.java.name
    }
}
