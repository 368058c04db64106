/*
 * Lets the user choose a region and then set or remove their price for the work passed in through
 * navigation arguments. Tapping the region field opens the pick activity. The chosen region comes
 * back in onActivityResult, is kept in selectedRegion, and triggers a price lookup whose answer
 * the presenter delivers to showWorkCostByRegion. The save and admin-price buttons both read
 * selectedRegion when tapped. While it is still null, the presenter only shows a message and sends
 * nothing.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.edit_cost

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.util.roundTwoDecimal
import com.dorvevex.smetaonline.util.text.DecimalDigitsInputFilter
import com.dorvevex.smetaonline.util.ui.addInputFilters
import com.dorvevex.smetaonline.util.ui.float
import kotlinx.android.synthetic.main.fragment_work_edit_cost.*

/**
 * A [Fragment] for editing a specified work.
 *
 */
class WorkEditCostFragment : BaseMvpFragment<WorkEditCostPresenter, WorkEditCostView>(),
    WorkEditCostView {

    // Read from the fragment's arguments. If outlayWork is absent or null there, the first access
    // throws from WorkEditCostFragmentArgs.fromBundle.
    private val fragmentArgs: WorkEditCostFragmentArgs by navArgs()

    override fun getFragmentPresenter(): WorkEditCostPresenter {
        return WorkEditCostPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_work_edit_cost
    }

    override fun getTitle(): CharSequence {
        return getString(R.string.editing_work_price)
    }

    // Starts as null and changes only when the region picker returns RESULT_OK.
    private var selectedRegion: SimplePickItem? = null

    override fun initialiseView() {
        workNameTextView.text = fragmentArgs.outlayWork.nameValue
        // Limits input to 9 digits before the decimal point and 2 after, so the typed price stays
        // within what float parses and the server stores.
        priceEditText.addInputFilters(DecimalDigitsInputFilter(9, 2))

        regionEditText.setOnClickListener {
            // Passes the current selection, which is null before the first pick. The chosen item
            // comes back under REGION_LIST.requestCode.
            PickSimpleItemActivity.startThisActivity(
                this,
                PickItemType.REGION_LIST,
                selectedRegion
            )
        }

        saveButton.setOnClickListener {
            // The price is sent even when no region is picked; the presenter rejects that case
            // before any request is made.
            presenter.onEditConfirm(
                fragmentArgs.outlayWork,
                selectedRegion,
                priceEditText.float
            )
        }

        adminPriceButton.setOnClickListener {
            presenter.deleteMyWorkPrice(
                fragmentArgs.outlayWork,
                selectedRegion
            )
        }

        presenter.checkShowCase()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick leaves selectedRegion and the field text as they were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PickItemType.REGION_LIST.requestCode -> {
                    // If the extra is missing, selectedRegion becomes null again, but the field
                    // keeps showing the previously picked name.
                    selectedRegion = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                    selectedRegion?.let {
                        // The region's id value is the key sent to the price lookup; -1 as the outlay
                        // id asks for the price without tying it to an outlay.
                        presenter.getWorkPrice(
                            fragmentArgs.outlayWork.id,
                            it.getIdValue(),
                            -1
                        )
                    }
                }
            }
            // Runs for every OK result, whatever the request code.
            updateItems()
        }
    }

    override fun showWorkCostByRegion(regionId: Int, price: Float) {
        // regionId is ignored here, so the field shows whichever lookup answered last.
        priceEditText.setText(price.roundTwoDecimal().toString())
    }

    private fun updateItems() {
        // A null region leaves the field text untouched.
        selectedRegion?.let {
            regionEditText.setText(it.nameValue)
        }
    }

    override fun showAdminPriceShowcase() {
        loadShowCase(adminPriceButton, ShowCase.SHOW_CASE_13)
    }
}
