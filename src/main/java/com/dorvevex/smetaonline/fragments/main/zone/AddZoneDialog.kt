/*
 * Shows a non-cancelable dialog where the user types a zone name and taps one icon in a list, then
 * hands both, with the outlay id, to the callback when OK is pressed. The selected icon is stored
 * only in IconAdapter.selectedZoneIcon. Icon taps write to that field and redraw the list, and the
 * OK handler reads it.
 */
package com.dorvevex.smetaonline.fragments.main.zone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseDialogFragment
import com.dorvevex.smetaonline.data.models.ZoneIcon
import com.dorvevex.smetaonline.util.ui.string

/**
 * Dialog for adding a zone; the chosen outlay id, typed name and selected icon go to onOkClick
 * when OK is pressed. The defaults are for the system's no-argument constructor, which recreates a
 * shown dialog; BaseDialogFragment closes that one.
 */
class AddZoneDialog(private val outlayId: Int = 0, private val onOkClick: (outlayId: Int, name: String, icon: ZoneIcon) -> Unit = { _, _, _ -> }) : BaseDialogFragment() {

    companion object {
        /**
         * The fully qualified class name.
         */
        val TAG: String = AddZoneDialog::class.java.name
    }

    // ButterKnife writes bound views into plain, non-private fields, which @JvmField provides. The
    // field stays null until binding, so every use goes through ?.
    @JvmField
    @BindView(R.id.zoneNameEditText)
    var zoneNameEditText: EditText? = null

    @JvmField
    @BindView(R.id.iconsRecyclerView)
    var iconsRecyclerView: RecyclerView? = null

    // The adapter starts with HALL selected, so pressing OK without tapping an icon sends HALL.
    private val iconAdapter = IconAdapter()

    override fun getLayout() = R.layout.dialog_edit_zone

    override fun initialiseView(builder: AlertDialog.Builder) {
        super.initialiseView(builder)
        iconAdapter.setOnItemClickListener { item: ZoneIcon, adapterPosition: Int, view: View -> updateSelectedIcon(item) }

        // The name is read when OK is clicked. An unbound edit text gives an empty name rather
        // than a failure.
        builder.setPositiveButton(R.string.ok) { dialog, which -> onOkClick(outlayId, zoneNameEditText?.string ?: "", iconAdapter.selectedZoneIcon) }
        // An AlertDialog button closes the dialog by itself, so Cancel only dismisses without
        // calling onOkClick.
        builder.setNegativeButton(R.string.cancel) { dialog, which -> }
        iconsRecyclerView?.let {
            it.adapter = iconAdapter
        }


    }

    // The whole list is redrawn because both the old and the new icon change tint.
    private fun updateSelectedIcon(item: ZoneIcon) {
        iconAdapter.selectedZoneIcon = item
        iconAdapter.notifyDataSetChanged()
    }

    override fun isTransparent() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back and outside taps do not close the dialog, so only OK or Cancel ends it.
        isCancelable = false
        return super.onCreateView(inflater, container, savedInstanceState)

    }
}
