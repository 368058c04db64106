/*
 * Lets the user pick one work item from the works of a section and returns the choice to the
 * calling fragment. startThisActivity puts the current selection and the section id into the
 * intent and starts this screen for a result. initialiseView reads both back, asks the presenter
 * to load that section's works, and the presenter delivers them through showList into the adapter.
 * The apply button returns the adapter's current selection with RESULT_OK and closes the screen.
 */
package com.dorvevex.smetaonline.activities.pickwork

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpActivity
import com.dorvevex.smetaonline.data.models.OutlayWork
import kotlinx.android.synthetic.main.activity_pick_item.*

class PickWorksActivity : BaseMvpActivity<PickWorksPresenter, PickWorksView>(), PickWorksView {

    private val pickWorksAdapter = PickWorksAdapter()

    override fun getLayout(): Int {
        return R.layout.activity_pick_item
    }

    override fun initialiseView() {
        val workRecycler = findViewById<RecyclerView>(R.id.pickItemsRecyclerView)
        workRecycler.adapter = pickWorksAdapter
        // The safe cast turns a missing extra into null, so no row is marked.
        val selectedItem = intent.extras?.getSerializable(SELECTED_ITEM_EXTRA) as? OutlayWork
        // If the section id is missing, it falls back to 0 on both paths.
        val sectionId = intent.extras?.getInt(SECTION_ID_EXTRA, 0) ?: 0

        setTitle(R.string.pick_work)
        presenter.getWorkList(sectionId)

        // This can run before the asynchronous list arrives, because the adapter only stores the
        // item and compares ids when rows are bound.
        pickWorksAdapter.setSelectedItem(selectedItem)


        val itemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.list_divider)?.let {
            itemDecoration.setDrawable(it)
        }
        // This is the same view as workRecycler, reached through the synthetic accessor for the
        // same id.
        pickItemsRecyclerView.addItemDecoration(itemDecoration)
        applyButton.setOnClickListener {
            val selectedValue = pickWorksAdapter.getSelectedItem()
            val intent = Intent()
            // When nothing is selected, the result is still RESULT_OK but has no extra, so the
            // caller must treat a missing extra as no selection.
            selectedValue?.let {
                intent.putExtra(SELECTED_ITEM_EXTRA, it)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getActivityPresenter() = PickWorksPresenter()

    override fun showList(pickItemList: List<OutlayWork>) {
        pickWorksAdapter.setItems(pickItemList)
    }

    companion object {
        const val SECTION_ID_EXTRA = "SECTION_ID_EXTRA"
        const val SELECTED_ITEM_EXTRA = "SELECTED_ITEM_EXTRA"
        /**
         * The fragment must match this request code in its result callback.
         */
        const val SELECTED_ITEM_CODE = 59167
        fun startThisActivity(
            fragment: Fragment,
            selectedItem: OutlayWork? = null,
            sectionId: Int
        ) {
            val intent = Intent(fragment.context, PickWorksActivity::class.java)
            // A null selection is stored as a null extra, and the safe cast on reading turns it
            // back into null.
            intent.putExtra(
                SELECTED_ITEM_EXTRA,
                selectedItem
            )
            intent.putExtra(
                SECTION_ID_EXTRA,
                sectionId
            )
            // Starting from the fragment sends the result to that fragment rather than to its host
            // activity.
            fragment.startActivityForResult(
                intent,
                SELECTED_ITEM_CODE
            )
        }
    }
}
