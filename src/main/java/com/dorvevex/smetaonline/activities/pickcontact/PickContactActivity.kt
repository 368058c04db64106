/*
 * Shows a single-choice list of contacts, or of templates in template mode, and returns the chosen
 * SmetaUser to the caller. A caller starts it through startThisActivity with an optional
 * preselected user. initialiseView reads those extras and asks the presenter to load the list,
 * which comes back through showList. The apply button then packs the adapter's selection into the
 * result.
 */
package com.dorvevex.smetaonline.activities.pickcontact

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpActivity
import com.dorvevex.smetaonline.data.models.SmetaUser
import kotlinx.android.synthetic.main.activity_pick_item.*

class PickContactActivity : BaseMvpActivity<PickContactPresenter, PickContactView>(), PickContactView {

    private val contactsAdapter = PickContactsAdapter()

    override fun getLayout(): Int = R.layout.activity_pick_item

    override fun getActivityPresenter(): PickContactPresenter {
        return PickContactPresenter()
    }

    override fun initialiseView() {
        pickItemsRecyclerView.adapter = contactsAdapter

        // The cast with as? yields null when no user was passed or the extra has another type, so
        // the list then opens with nothing selected.
        val pickedPickItem = intent.extras?.getSerializable(SELECTED_ITEM_EXTRA) as? SmetaUser

        val isTemplates = intent.extras?.getBoolean(SELECTED_ITEM_IS_TEMPLATE) ?: false

        setTitle(if (isTemplates)
            R.string.pick_template else R.string.pick_contact)

        presenter.getContactList(isTemplates)
        // The adapter matches the selection by id rather than by identity, so this deserialized
        // copy still marks the matching row.
        contactsAdapter.setSelectedItem(pickedPickItem)

        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(this, R.drawable.list_divider)
        if (divider != null) {
            itemDecoration.setDrawable(divider)
        }
        pickItemsRecyclerView.addItemDecoration(itemDecoration)

        applyButton.setOnClickListener {
            val submitIntent = Intent()
            // The template flag is written onto the selected object so the caller can tell which
            // list it came from. With no selection the intent carries no extra.
            contactsAdapter.getSelectedItem()?.also {
                it.template = isTemplates
                submitIntent.putExtra(SELECTED_ITEM_EXTRA, it)
            }
            // RESULT_OK is returned even when nothing was picked, so callers must handle a missing
            // SELECTED_ITEM_EXTRA.
            setResult(Activity.RESULT_OK, submitIntent)
            finish()
        }
    }

    override fun showList(pickItemList: List<SmetaUser>) {
        contactsAdapter.setItems(pickItemList)
    }

    companion object {

        /**
         * Request code that callers compare against in onActivityResult to recognise this picker's
         * result.
         */
        const val SELECTED_ITEM_CODE = 8672
        const val SELECTED_ITEM_EXTRA = "SELECTED_ITEM_EXTRA"
        const val SELECTED_ITEM_IS_TEMPLATE = "SELECTED_ITEM_IS_TEMPLATE"

        fun startThisActivity(
            activity: Activity,
            smetaUser: SmetaUser? = null,
            isTemplates: Boolean = false
        ) {
            val intent = Intent(activity, PickContactActivity::class.java).apply {
                putExtra(SELECTED_ITEM_EXTRA, smetaUser)
                putExtra(SELECTED_ITEM_IS_TEMPLATE, isTemplates)
            }
            activity.startActivityForResult(intent, SELECTED_ITEM_CODE)
        }

        /**
         * Fragment overload, so that onActivityResult is delivered to the fragment instead of its
         * host activity.
         */
        fun startThisActivity(
            fragment: Fragment,
            smetaUser: SmetaUser? = null,
            isTemplates: Boolean = false
        ) {
            val intent = Intent(fragment.context, PickContactActivity::class.java).apply {
                putExtra(SELECTED_ITEM_EXTRA, smetaUser)
                putExtra(SELECTED_ITEM_IS_TEMPLATE, isTemplates)
            }
            fragment.startActivityForResult(intent, SELECTED_ITEM_CODE)
        }
    }
}
