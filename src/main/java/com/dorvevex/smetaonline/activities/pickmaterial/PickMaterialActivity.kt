/*
 * Shows the materials of one section in a list, lets the user mark one and returns it to the
 * calling fragment as an activity result. startThisActivity puts the current selection and section
 * id into the intent. initialiseView reads them back, asks the presenter to load that section's
 * materials and pre-marks the passed item in the adapter. The presenter then calls showList with
 * the loaded items. Apply finishes with RESULT_OK and the adapter's current selection.
 */
package com.dorvevex.smetaonline.activities.pickmaterial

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
import com.dorvevex.smetaonline.data.models.OutlayMaterial

class PickMaterialActivity : BaseMvpActivity<PickMaterialsPresenter, PickMaterialView>(), PickMaterialView {


    /**
     * The adapter owns the selection state, so the value Apply returns is whatever the adapter
     * holds at that moment.
     */
    private val pickMaterialAdapter = PickMaterialAdapter()


    override fun getLayout(): Int {
        return R.layout.activity_pick_item
    }

    override fun getActivityPresenter(): PickMaterialsPresenter = PickMaterialsPresenter()


    override fun initialiseView() {
        findViewById<RecyclerView>(R.id.pickItemsRecyclerView).adapter = pickMaterialAdapter

        val intent = this.intent
        val extras = intent.extras

        // When extras are missing, the item is null and the section id falls back to 0, and the
        // list is still requested for id 0.
        val materialItem = extras?.getSerializable(SELECTED_ITEM_EXTRA)
        val sectionId = extras?.getInt(SECTION_ID_EXTRA, 0) ?: 0

        setTitle(R.string.pick_material)
        presenter.getMaterialList(sectionId)

        // The as? cast yields null for an absent or non-material extra, so no row starts checked.
        // The adapter reads the selection only when a row binds.
        pickMaterialAdapter.setSelectedItem(materialItem as? OutlayMaterial)

        val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.list_divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }

        findViewById<RecyclerView>(R.id.pickItemsRecyclerView).addItemDecoration(dividerItemDecoration)

        // The result is RESULT_OK even when nothing is selected; the extra is then simply absent,
        // so the caller must handle a missing item.
        findViewById<Button>(R.id.applyButton).setOnClickListener {
            val selectedItem = pickMaterialAdapter.getSelectedItem()
            val intent = Intent()
            selectedItem?.let {
                intent.putExtra(SELECTED_ITEM_EXTRA, it)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    override fun showList(pickItemList: List<OutlayMaterial>) {
        pickMaterialAdapter.setItems(pickItemList)
    }

    companion object {
        /**
         * The caller matches this request code in its result handler to tell this picker's result
         * from others.
         */
        const val SELECTED_ITEM_CODE = 59167
        const val SELECTED_ITEM_EXTRA = "SELECTED_ITEM_EXTRA"
        const val SECTION_ID_EXTRA = "SECTION_ID_EXTRA"

        /**
         * sectionId follows a defaulted parameter, so callers that skip outlayMaterial must pass
         * sectionId by name.
         */
        fun startThisActivity(fragment: Fragment, outlayMaterial: OutlayMaterial? = null, sectionId: Int) {
            val intent = Intent(fragment.context, PickMaterialActivity::class.java)
            intent.putExtra(SELECTED_ITEM_EXTRA, outlayMaterial)
            intent.putExtra(SECTION_ID_EXTRA, sectionId)
            fragment.startActivityForResult(intent, SELECTED_ITEM_CODE)
        }
    }

}
