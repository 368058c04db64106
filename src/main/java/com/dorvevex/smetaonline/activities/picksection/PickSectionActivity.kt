/*
 * Shows the work sections of one category in a list, lets the user mark one and returns it to the
 * calling fragment as an activity result. startThisActivity packs the current section and category
 * id into the intent. initialiseView unpacks them, requests the category's sections from the
 * presenter and pre-marks the passed section. The presenter delivers the items through showList.
 * Apply finishes with RESULT_OK and the adapter's current selection.
 */
package com.dorvevex.smetaonline.activities.picksection

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpActivity
import com.dorvevex.smetaonline.data.models.WorkSection

class PickSectionActivity : BaseMvpActivity<PickSectionPresenter, PickSectionView>(), PickSectionView {


    /**
     * The selection lives in this adapter, and Apply reads it from here.
     */
    private val pickSectionAdapter = PickSectionAdapter()


    override fun getLayout(): Int {
        return R.layout.activity_pick_item
    }

    override fun getActivityPresenter(): PickSectionPresenter = PickSectionPresenter()


    override fun initialiseView() {
        findViewById<RecyclerView>(R.id.pickItemsRecyclerView).adapter = pickSectionAdapter

        val intent = this.intent
        val extras = intent.extras

        // Without extras, the section is null and the category id falls back to 0, which is still
        // sent to the presenter.
        val categoryItem = extras?.getSerializable(SELECTED_ITEM_EXTRA)
        val categoryId = extras?.getInt(CATEGORY_ID_EXTRA, 0) ?: 0

        setTitle(R.string.pick_section)
        presenter.getWorkSectionList(categoryId)

        // A missing or mistyped extra casts to null, so no row is checked at first. The selection
        // is consulted only when rows bind.
        pickSectionAdapter.setSelectedItem(categoryItem as? WorkSection)

        val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.list_divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }

        findViewById<RecyclerView>(R.id.pickItemsRecyclerView).addItemDecoration(dividerItemDecoration)

        // The result is RESULT_OK even with no selection, in which case the intent carries no
        // section extra and the caller must allow for that.
        findViewById<Button>(R.id.applyButton).setOnClickListener {
            val selectedItem = pickSectionAdapter.getSelectedItem()
            val intent = Intent()
            selectedItem?.let {
                intent.putExtra(SELECTED_ITEM_EXTRA, it)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    override fun showList(pickItemList: List<WorkSection>) {
        pickSectionAdapter.setItems(pickItemList)
    }

    companion object {
        /**
         * This request code lets the caller recognise this picker's result among other results.
         */
        const val SELECTED_ITEM_CODE = 5912
        const val SELECTED_ITEM_EXTRA = "SELECTED_ITEM_EXTRA"
        const val CATEGORY_ID_EXTRA = "CATEGORY_ID_EXTRA"

        /**
         * categoryId comes after a defaulted parameter, so callers omitting workSection must name
         * it.
         */
        fun startThisActivity(fragment: Fragment, workSection: WorkSection? = null, categoryId: Int) {
            val intent = Intent(fragment.context, PickSectionActivity::class.java)
            intent.putExtra(SELECTED_ITEM_EXTRA, workSection)
            intent.putExtra(CATEGORY_ID_EXTRA, categoryId)
            fragment.startActivityForResult(intent, SELECTED_ITEM_CODE)
        }
    }

}
