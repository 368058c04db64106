/*
 * Lets the user set or remove a price for one outlay material in a chosen region. The material
 * comes from the navigation arguments, and its name is shown at the top. The region is picked in a
 * separate activity, and the answer arrives in onActivityResult. That handler stores the region
 * and asks the presenter for the current price, which comes back through showMaterialCostByRegion
 * and fills the price field. Both the save button and the admin-price button pass the material and
 * the stored region to the presenter. The presenter refuses either action while no region has been
 * picked.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.edit_cost

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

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

class MaterialEditCostFragment : BaseMvpFragment<MaterialEditCostPresenter, MaterialEditCostView>(), MaterialEditCostView {

    override fun getFragmentPresenter() = MaterialEditCostPresenter()

    override fun getTitle(): CharSequence = getString(R.string.editing_work_price)

    override fun getLayout(): Int = R.layout.fragment_material_edit_cost

    /**
     * navArgs reads this lazily from the fragment's arguments bundle on first access, so a bundle
     * without outlayMaterial makes fromBundle throw right here.
     */
    private val fragmentArgs: MaterialEditCostFragmentArgs by navArgs()

    override fun initialiseView() {
        requireView().findViewById<TextView>(R.id.workNameTextView).text = fragmentArgs.outlayMaterial.nameValue
        val priceEditText = requireView().findViewById<EditText>(R.id.priceEditText)
        // The price field accepts only decimal input shaped by this filter.
        priceEditText.addInputFilters(DecimalDigitsInputFilter(9, 2))
        requireView().findViewById<EditText>(R.id.regionEditText).setOnClickListener {
            // The picker is started for a result, and its answer returns to onActivityResult under
            // PickItemType.REGION_LIST.requestCode.
            PickSimpleItemActivity.startThisActivity(this, PickItemType.REGION_LIST, selectedRegion)
        }
        requireView().findViewById<Button>(R.id.saveButton).setOnClickListener {
            // The price is read from the field at click time, so an edit typed after the lookup
            // filled the field is what gets saved.
            presenter.onEditConfirm(fragmentArgs.outlayMaterial, selectedRegion, requireView().findViewById<EditText>(R.id.priceEditText).float)
        }
        requireView().findViewById<Button>(R.id.adminPriceButton).setOnClickListener {
            // Like save, this needs a picked region, and the presenter closes the screen when the
            // request succeeds.
            presenter.deleteMyMaterialPrice(fragmentArgs.outlayMaterial, selectedRegion)
        }
        presenter.checkShowCase()
    }

    private var selectedRegion: SimplePickItem? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the previous region, the price and the region field untouched.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PickItemType.REGION_LIST.requestCode -> {
                    // The nullable cast turns a missing extra into null, which skips the price
                    // lookup below.
                    selectedRegion = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                    selectedRegion?.let {
                        // Price lookup uses id value, while save and delete send id, so the two region
                        // ids are not interchangeable.
                        presenter.getMaterialPrice(fragmentArgs.outlayMaterial.id, it.getIdValue())
                    }
                }
            }
            // This runs for any OK result, but it writes the region name only when a region is
            // set.
            updateItems()
        }
    }

    override fun showMaterialCostByRegion(regionId: Int, price: Float) {
        // regionId is not used here, and setting the text replaces whatever the user had typed.
        requireView().findViewById<EditText>(R.id.priceEditText).setText(price.roundTwoDecimal().toString())
    }

    private fun updateItems() {
        selectedRegion?.let {
            requireView().findViewById<EditText>(R.id.regionEditText).setText(it.nameValue)
        }
    }

    override fun showAdminPriceShowcase() {
        val button = requireView().findViewById<Button>(R.id.adminPriceButton)
        loadShowCase(button, ShowCase.SHOW_CASE_13)
    }
}
