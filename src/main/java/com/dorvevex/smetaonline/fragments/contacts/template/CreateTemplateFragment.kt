/*
 * Screen that collects contact fields, lets the user pick a role and a status in
 * PickSimpleItemActivity, and passes everything to CreateTemplatePresenter when the create button
 * is pressed. Picked items come back through onActivityResult, are kept in two fields, and are
 * written into their edit texts by updateItems. On success the presenter calls
 * successCreateTemplate, which shows a message and goes back.
 */
package com.dorvevex.smetaonline.fragments.contacts.template

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.SimplePickItem

class CreateTemplateFragment : BaseMvpFragment<CreateTemplatePresenter, CreateTemplateView>(),
    CreateTemplateView {

    /**
     * Held across picker round trips; it stays null until the user picks, and a null value makes
     * the presenter reject the form.
     */
    private var selectedRole: SimplePickItem? = null
    private var selectedUserStatus: SimplePickItem? = null

    override fun getLayout(): Int = R.layout.fragment_create_template

    override fun getFragmentPresenter(): CreateTemplatePresenter = CreateTemplatePresenter()

    override fun getTitle(): CharSequence? = getString(R.string.create_template)

    override fun initialiseView() {
        view!!.findViewById<Button>(R.id.createTemplateButton).setOnClickListener {
            // Field values are read at click time, so empty strings reach the presenter, which
            // does the validation.
            presenter.addContactTemplate(
                email = view!!.findViewById<EditText>(R.id.emailEditText).text.toString(),
                phone = view!!.findViewById<EditText>(R.id.phoneEditText).text.toString(),
                firstName = view!!.findViewById<EditText>(R.id.firstNameEditText).text.toString(),
                middleName = view!!.findViewById<EditText>(R.id.surnameEditText).text.toString(),
                lastName = view!!.findViewById<EditText>(R.id.secondNameEditText).text.toString(),
                accountType = selectedRole,
                accountStatus = selectedUserStatus
            )
        }

        view!!.findViewById<EditText>(R.id.roleEditText).setOnClickListener {
            // The current selection is passed to the picker; onActivityResult tells the two
            // results apart by each PickItemType's requestCode.
            PickSimpleItemActivity.startThisActivity(
                fragment = this,
                pickItemType = PickItemType.ROLE_LIST,
                selectedItem = selectedRole
            )
        }
        view!!.findViewById<EditText>(R.id.userStatusEditText).setOnClickListener {
            PickSimpleItemActivity.startThisActivity(
                fragment = this,
                pickItemType = PickItemType.USER_STATUS_LIST,
                selectedItem = selectedUserStatus
            )
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the previous selection and the fields untouched.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PickItemType.ROLE_LIST.requestCode -> {
                    // A result with no data, or no extra under SELECTED_ITEM_EXTRA, sets the
                    // selection back to null.
                    selectedRole = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                }
                PickItemType.USER_STATUS_LIST.requestCode -> {
                    selectedUserStatus = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                }
            }
            // Runs for any OK result, including unknown request codes; it rewrites only fields
            // whose selection is non-null, so a cleared selection keeps its old text.
            updateItems()
        }
    }

    override fun successCreateTemplate() {
        showMessage(R.string.create_template_success)
        activity?.onBackPressed()
    }

    private fun updateItems() {
        selectedRole?.let {
            view!!.findViewById<EditText>(R.id.roleEditText).setText(it.nameValue)
        }
        selectedUserStatus?.let {
            view!!.findViewById<EditText>(R.id.userStatusEditText).setText(it.nameValue)
        }
    }

}
