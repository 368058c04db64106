/*
 * Lets the user choose one material formula for a given work id and returns the choice to the
 * calling fragment. startThisActivity puts the current formula and the work id into the intent.
 * initialiseView reads them back, asks the presenter to load the formulas for that work id and
 * preselects the passed formula in the adapter. The presenter then fills the adapter through
 * showList. The apply button ends the screen with RESULT_OK and the adapter's current selection.
 */
package com.dorvevex.smetaonline.activities.pickformula

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpActivity
import com.dorvevex.smetaonline.data.models.MaterialFormula
import kotlinx.android.synthetic.main.activity_pick_item.*

class PickFormulaActivity : BaseMvpActivity<PickFormulaPresenter, PickFormulaView>(), PickFormulaView {

    companion object {

        /**
         * Request code given to startActivityForResult, so the result comes back to the fragment's
         * onActivityResult under this code.
         */
        const val SELECTED_ITEM_CODE = 59178

        const val SELECTED_ITEM_EXTRA = "SELECTED_ITEM_EXTRA"
        const val SECTION_ID_EXTRA = "SECTION_ID_EXTRA"

        fun startThisActivity(fragment: Fragment, materialFormula: MaterialFormula? = null, workId: Int) {

            val intent = Intent(fragment.context, PickFormulaActivity::class.java)

            // Read back later with getSerializable, so the formula travels as a Serializable
            // extra; a null formula means nothing is preselected.
            intent.putExtra(SELECTED_ITEM_EXTRA, materialFormula)
            intent.putExtra(SECTION_ID_EXTRA, workId)

            fragment.startActivityForResult(intent, SELECTED_ITEM_CODE)
        }

    }

    private val pickFormulaAdapter = PickFormulaAdapter()

    override fun getActivityPresenter(): PickFormulaPresenter {
        return PickFormulaPresenter()
    }

    override fun initialiseView() {

        pickItemsRecyclerView.adapter = pickFormulaAdapter

        // The safe cast gives null when the extra is missing or of another type, and the list then
        // opens with no row checked.
        val selectedItem = intent.extras?.getSerializable(SELECTED_ITEM_EXTRA) as? MaterialFormula
        // A missing work id becomes 0, and that 0 is still passed on to the formula request.
        val workId= intent.extras?.getInt(SECTION_ID_EXTRA, 0) ?: 0

        setTitle(R.string.pick_formula)

        presenter.getFormulaList(workId)
        // Only the stored formula is kept here; a row shows the check once a loaded item with the
        // same id is bound.
        pickFormulaAdapter.setSelectedItem(selectedItem)


        val dividerItemDecoration = DividerItemDecoration(this, RecyclerView.VERTICAL)
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        ContextCompat.getDrawable(this, R.drawable.list_divider)?.let { dividerItemDecoration.setDrawable(it) }
        pickItemsRecyclerView.addItemDecoration(dividerItemDecoration)

        applyButton.setOnClickListener {
            val intent = Intent()
            // With no selection the result is still RESULT_OK, but the intent has no
            // SELECTED_ITEM_EXTRA, so the caller reads no formula.
            pickFormulaAdapter.getSelectedItem()?.let { intent.putExtra(SELECTED_ITEM_EXTRA, it) }

            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    override fun showList(pickItemList: List<MaterialFormula>) {
        pickFormulaAdapter.setItems(pickItemList)
    }

    override fun getLayout(): Int {
        return R.layout.activity_pick_item
    }
}
