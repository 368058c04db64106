/*
 * Shows a selectable list of SimplePickItem entries of one PickItemType and returns the chosen
 * entry to whoever launched it. A caller starts it through startThisActivity with a type and an
 * optional current selection. initialiseView reads both extras, asks the presenter for the list
 * that matches the type, and marks the passed selection in the adapter. The presenter answers
 * through showList, which fills the adapter. The apply button hands the adapter's current
 * selection back with RESULT_OK. The type's requestCode lets the caller tell this result apart
 * from others.
 */
package com.dorvevex.smetaonline.activities.pickitem

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpActivity
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.SimplePickItem

class PickSimpleItemActivity: BaseMvpActivity<PickSimpleItemPresenter, PickSimpleItemView>(), PickSimpleItemView {

    companion object {

        private const val PICK_ITEM_TYPE_EXTRA = "itemType"
        const val SELECTED_ITEM_EXTRA = "selectedItem"

        /**
         * Launching from an Activity sends the result to that activity's onActivityResult under
         * pickItemType.requestCode.
         */
        fun startThisActivity(activity: Activity, pickItemType: PickItemType, simplePickItem: SimplePickItem? = null){
            val intent = Intent(activity, PickSimpleItemActivity::class.java)
            intent.putExtra(PICK_ITEM_TYPE_EXTRA, pickItemType)
            intent.putExtra(SELECTED_ITEM_EXTRA, simplePickItem)
            ActivityCompat.startActivityForResult(activity, intent, pickItemType.requestCode, null)
        }

        /**
         * Launching from a Fragment goes through the fragment, so the fragment's own
         * onActivityResult receives the result.
         */
        fun startThisActivity(fragment: Fragment, pickItemType: PickItemType, selectedItem: SimplePickItem? = null){
            val intent = Intent(fragment.context, PickSimpleItemActivity::class.java)
            intent.putExtra(PICK_ITEM_TYPE_EXTRA, pickItemType)
            intent.putExtra(SELECTED_ITEM_EXTRA, selectedItem)
            fragment.startActivityForResult(intent, pickItemType.requestCode)
        }
    }

    private val pickSimpleItemAdapter = PickSimpleItemAdapter()

    override fun getLayout() = R.layout.activity_pick_item

    override fun getActivityPresenter() = PickSimpleItemPresenter()

    override fun initialiseView() {
        findViewById<RecyclerView>(R.id.pickItemsRecyclerView).adapter = pickSimpleItemAdapter

        // A safe cast gives null if an extra is missing or has another type. With a null type no
        // list is requested and the title stays as it is.
        val selectedItem = intent.extras?.getSerializable(SELECTED_ITEM_EXTRA) as? SimplePickItem
        val pickItemType = intent.extras?.getSerializable(PICK_ITEM_TYPE_EXTRA) as? PickItemType

        pickItemType?.let {
            when(it){
                PickItemType.CURRENCY_LIST -> presenter.getCurrencyList()
                PickItemType.ROLE_LIST -> presenter.getRoleList()
                PickItemType.USER_STATUS_LIST -> presenter.getUserStatusList()
                PickItemType.REGION_LIST -> presenter.getRegionList()
                PickItemType.OUTLAY_CATEGORY_LIST -> presenter.getOutlayCategoryList()
                PickItemType.PROJECT_LIST -> presenter.getProjectsList()
                PickItemType.VAT_TYPE_LIST -> presenter.getVatTypeList()
                PickItemType.OUTLAY_FILTER_LIST -> presenter.getOutlayFilterTypeList()
                PickItemType.EDITOR_TYPE_LIST -> presenter.getEditorTypeList()
                PickItemType.UNITS_LIST -> presenter.getUnitsList()
            }
            // textId is used as a string resource for the screen title.
            setTitle(pickItemType.textId)
        }

        // The adapter compares selections by id, so the passed item does not have to be the same
        // instance as any entry in the loaded list.
        pickSimpleItemAdapter.selectedItem = selectedItem

        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.list_divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        findViewById<RecyclerView>(R.id.pickItemsRecyclerView).addItemDecoration(dividerItemDecoration)

        // The result is RESULT_OK even with nothing selected. In that case the intent has no
        // SELECTED_ITEM_EXTRA, so the caller reads null for it.
        findViewById<Button>(R.id.applyButton).setOnClickListener {
            val newSelectedItem = pickSimpleItemAdapter.selectedItem
            val selectedItemIntent = Intent()
            newSelectedItem?.let {
                selectedItemIntent.putExtra(SELECTED_ITEM_EXTRA, newSelectedItem)
            }
            setResult(Activity.RESULT_OK, selectedItemIntent)
            finish()
        }
    }

    /**
     * The presenter calls this, once for each list it loads.
     */
    override fun showList(pickItemList: List<SimplePickItem>) {
        pickSimpleItemAdapter.setItems(pickItemList)
    }
}
