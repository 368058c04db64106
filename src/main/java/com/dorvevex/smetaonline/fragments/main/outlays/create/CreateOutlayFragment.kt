/*
 * Runs the outlay creation screen, which has a name field and three pickers for category, region
 * and currency. Each picker opens PickSimpleItemActivity with the current choice. The chosen
 * SimplePickItem comes back through onActivityResult, matched by the PickItemType's requestCode,
 * and updateItems copies its name into the matching text field. The create button passes the
 * outlay type from the navigation arguments, the typed name and the three selections to
 * CreateOutlayPresenter. The presenter calls fillAllFieldsError back when a selection is missing.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.create

import android.app.Activity
import android.content.Intent
import androidx.navigation.fragment.navArgs
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.SimplePickItem
import kotlinx.android.synthetic.main.activity_create_outlay.*

class CreateOutlayFragment : BaseMvpFragment<CreateOutlayPresenter, CreateOutlayView>(), CreateOutlayView {

	override fun getTitle(): CharSequence = getString(R.string.creating_outlay)

	// Read lazily from the fragment's arguments through CreateOutlayFragmentArgs.fromBundle, so a
	// missing outlayType only throws on first access, inside the click handler.
	private val fragmentArgs by navArgs<CreateOutlayFragmentArgs>()

	// Each selection starts null and changes only after a picker returns RESULT_OK. It is also
	// handed back to the picker as the item already chosen.
	private var selectedCategory: SimplePickItem? = null
	private var selectedRegion: SimplePickItem? = null
	private var selectedCurrency: SimplePickItem? = null

	override fun getFragmentPresenter() = CreateOutlayPresenter()

	override fun getLayout() = R.layout.activity_create_outlay

	override fun initialiseView() {
		createButton.setOnClickListener {
			// Selections are passed as they are, possibly null; the presenter decides whether the
			// form is complete.
			presenter.createOutlay(
				fragmentArgs.outlayType,
				nameEditText.text.toString(),
				selectedCategory,
				selectedRegion,
				selectedCurrency
			)
		}

		categoryEditText.setOnClickListener {
			PickSimpleItemActivity.startThisActivity(this, PickItemType.OUTLAY_CATEGORY_LIST, selectedCategory)
		}

		regionEditText.setOnClickListener {
			PickSimpleItemActivity.startThisActivity(this, PickItemType.REGION_LIST, selectedRegion)
		}

		currencyEditText.setOnClickListener {
			PickSimpleItemActivity.startThisActivity(this, PickItemType.CURRENCY_LIST, selectedCurrency)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == Activity.RESULT_OK) {
			when (requestCode) {
				PickItemType.CURRENCY_LIST.requestCode -> {
					// If the result Intent is null, the safe call and nullable cast give null,
					// which clears the stored currency.
					selectedCurrency = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
				}
				PickItemType.REGION_LIST.requestCode -> {
					selectedRegion = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
				}
				PickItemType.OUTLAY_CATEGORY_LIST.requestCode -> {
					selectedCategory = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
				}
			}
			// Runs after any OK result, even one with an unmatched request code, and refreshes all
			// three fields from the stored selections.
			updateItems()
		}
	}

	private fun updateItems() {
		// Null selections are skipped, so such a field keeps whatever text it already shows.
		selectedCategory?.let { categoryEditText.setText(it.nameValue) }
		selectedRegion?.let { regionEditText.setText(it.nameValue) }
		selectedCurrency?.let { currencyEditText.setText(it.nameValue) }
	}

	override fun fillAllFieldsError() = toast(R.string.fill_all_fields)
}
