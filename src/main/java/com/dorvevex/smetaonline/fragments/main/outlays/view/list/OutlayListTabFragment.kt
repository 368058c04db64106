/*
 * Shows one outlay's header details and its line list in a tab. onViewCreated fills the name,
 * contact, description and requisites text from the outlay property, then attaches an
 * OutlayListAdapter and loads it with the list held by OutlayDetailsListProvider. outlayType and
 * outlay are plain public properties read in onViewCreated, so the creator has to set them before
 * the view is created, and later changes are not applied to an existing view.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.view.list

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseFragment
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.provider.outlay.OutlayDetailsListProvider

class OutlayListTabFragment: BaseFragment() {

    private lateinit var outlayListAdapter: OutlayListAdapter

    /**
     * A null value falls back to WORKS when the adapter is built, which selects the work title
     * layout for headers.
     */
    var outlayType: OutlayType? = null
    /**
     * When this is null, the header TextViews keep their layout's own text.
     */
    var outlay: Outlay? = null

    override fun getLayout() = R.layout.fragment_outlay_details_tab

    override fun getTitle(): String {
        return getString(R.string.list)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        outlayListAdapter = OutlayListAdapter(outlayType ?: OutlayType.WORKS)

        outlay?.let { outlay ->
            view.findViewById<TextView>(R.id.nameTextView).text = outlay.name
            // A null contact template shows the without-contact text. Otherwise the contact's full
            // name is formatted into user_contact.
            outlay.contactTemplate?.let {
                view.findViewById<TextView>(R.id.userContactTextView).text = getString(R.string.user_contact, it.fullName)
            } ?: view.findViewById<TextView>(R.id.userContactTextView).setText(R.string.without_contact)
            view.findViewById<TextView>(R.id.descriptionTextView).text = outlay.description
            // A status of 0 shows your_requisites, any other value shows no_requisites, and a null
            // status shows my_requisites formatted with a dash.
            outlay.myAccountStatus?.let {
                if (it == 0) view.findViewById<TextView>(R.id.requisitesTextView).setText(
                    R.string.your_requisites)
                else view.findViewById<TextView>(R.id.requisitesTextView).setText(
                    R.string.no_requisites)
            } ?: view.findViewById<TextView>(R.id.requisitesTextView).setText(
                getString(R.string.my_requisites, "-"))
        }

        view.findViewById<RecyclerView>(R.id.outlayRecyclerView).adapter = outlayListAdapter

        // The rows come from the shared provider, not from outlay. Whatever list the provider
        // holds when the view is created is shown, and this fragment does not reload it
        // afterwards.
        outlayListAdapter.setItems(OutlayDetailsListProvider.outlayDetailsList)
    }
}
