/*
 * Tab that shows an outlay's header details and its itemised table. The outlay field must be set
 * before the view is created, because onViewCreated reads it only once. When it is null, the
 * header TextViews keep whatever the layout defines. The table rows come from
 * OutlayDetailsListProvider.outlayDetailsList, a shared list, and not from this fragment's outlay.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.view.excel

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseFragment
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.provider.outlay.OutlayDetailsListProvider

class OutlayExcelTabFragment : BaseFragment() {
    var outlay: Outlay? = null

    /**
     * The adapter lives as long as the fragment instance and is reattached to the new RecyclerView
     * each time the view is recreated.
     */
    private val outlayExcelAdapter: OutlayExcelAdapter = OutlayExcelAdapter()

    override fun getTitle(): String {
        return getString(R.string.view)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_outlay_excel_tab
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        outlay?.let { outlay ->
            requireView().findViewById<TextView>(R.id.outlayNameTextView).text = outlay.name

            requireView().findViewById<TextView>(R.id.descriptionTextView).text = outlay.description

            // A null contactTemplate shows the without_contact text instead of a name.
            outlay.contactTemplate?.let { user ->
                requireView().findViewById<TextView>(R.id.userContactTextView).text =
                    getString(R.string.user_contact, user.fullName)
            } ?: requireView().findViewById<TextView>(R.id.userContactTextView).setText(R.string.without_contact)

            // A status of 0 shows your_requisites, any other non-null value shows no_requisites,
            // and null shows my_requisites filled with "-".
            outlay.myAccountStatus?.let { status ->
                if (status == 0) {
                    requireView().findViewById<TextView>(R.id.requisitesTextView).setText(R.string.your_requisites)
                } else {
                    requireView().findViewById<TextView>(R.id.requisitesTextView).setText(R.string.no_requisites)
                }
            } ?: run {
                requireView().findViewById<TextView>(R.id.requisitesTextView).text = getString(R.string.my_requisites,"-")
            }
        }

        requireView().findViewById<RecyclerView>(R.id.excelRecyclerView).apply {
            adapter = outlayExcelAdapter
        }

        // The items come from the provider's shared list at the moment the view is created.
        outlayExcelAdapter.setItems(OutlayDetailsListProvider.outlayDetailsList)
    }
}
