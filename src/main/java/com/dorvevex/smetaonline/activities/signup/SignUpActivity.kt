/*
 * Collects the sign-up form and three list choices, then passes them all to SignUpPresenter when
 * the button is pressed. Role, currency and user status are chosen in PickSimpleItemActivity,
 * which is started with the current choice. The picked item comes back through onActivityResult,
 * is kept in one of three fields, and its name is copied into the matching text field. Validation
 * and error feedback are left to the presenter, which calls back fillAllFieldsError.
 */
package com.dorvevex.smetaonline.activities.signup

import android.app.Activity
import android.content.Intent
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.base.BaseMvpActivity
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.SimplePickItem
import kotlinx.android.synthetic.main.activity_sign_up.*

class SignUpActivity : BaseMvpActivity<SignUpPresenter, SignUpView>(), SignUpView {

    // Each stays null until a pick screen returns a result; the presenter treats null as an
    // unfilled field.
    private var selectedRole: SimplePickItem? = null
    private var selectedCurrency: SimplePickItem? = null
    private var selectedUserStatus: SimplePickItem? = null

    override fun getLayout(): Int = R.layout.activity_sign_up

    override fun getActivityPresenter(): SignUpPresenter = SignUpPresenter()

    override fun initialiseView() {
        setTitle(R.string.sign_up_title)
        signUpButton.setOnClickListener {
            // Arguments are positional: second name lands in the presenter's middleName and
            // surname in lastName, so keep this order in step with signUp.
            presenter.signUp(
                emailEditText.text.toString(),
                passwordEditText.text.toString(),
                repeatPasswordEditText.text.toString(),
                phoneEditText.text.toString(),
                firstNameEditText.text.toString(),
                secondNameEditText.text.toString(),
                surnameEditText.text.toString(),
                selectedRole,
                selectedCurrency,
                selectedUserStatus
            )
        }
        // The current choice is passed along, and the PickItemType used here also supplies the
        // request code that onActivityResult matches.
        roleEditText.setOnClickListener { PickSimpleItemActivity.startThisActivity(this, PickItemType.ROLE_LIST, selectedRole) }
        currencyEditText.setOnClickListener { PickSimpleItemActivity.startThisActivity(this, PickItemType.CURRENCY_LIST, selectedCurrency) }
        userStatusEditText.setOnClickListener { PickSimpleItemActivity.startThisActivity(this, PickItemType.USER_STATUS_LIST, selectedUserStatus) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored; if data is null the cast yields null and the choice for
        // that request code is cleared.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PickItemType.CURRENCY_LIST.requestCode -> selectedCurrency = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                PickItemType.ROLE_LIST.requestCode -> selectedRole = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
                PickItemType.USER_STATUS_LIST.requestCode -> selectedUserStatus = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
            }
            updateItems()
        }
    }

    private fun updateItems() {
        // All three fields are rewritten from state after any pick; a null choice leaves its text
        // as it was.
        selectedRole?.let { roleEditText.setText(it.nameValue) }
        selectedCurrency?.let { currencyEditText.setText(it.nameValue) }
        selectedUserStatus?.let { userStatusEditText.setText(it.nameValue) }
    }

    override fun fillAllFieldsError() {
        toast(R.string.fill_all_fields)
    }

}
