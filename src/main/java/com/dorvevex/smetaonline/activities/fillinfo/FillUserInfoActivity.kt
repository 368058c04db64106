/*
 * Shows an editable profile form, either for a private person or for a company, and hands the
 * typed values to the presenter. The form is chosen by the status item from the launch extras, and
 * an optional user from the extras prefills it. If that user is marked as a template, saving
 * passes its id along and the skip button is hidden. Both extras are read before the base creation
 * runs, because getLayout and the form setup depend on them.
 */
package com.dorvevex.smetaonline.activities.fillinfo

import android.os.Bundle
import android.view.View
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpActivity
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.SmetaUser
import kotlinx.android.synthetic.main.activity_fill_company_info.*
import kotlinx.android.synthetic.main.activity_fill_user_info.*

class FillUserInfoActivity : BaseMvpActivity<FillUserInfoPresenter, FillUserInfoView>(), FillUserInfoView {

    override fun getActivityPresenter() = FillUserInfoPresenter()

    // Status id 2 gives the company layout. A null status, a missing extra or any other id gives
    // the personal layout.
    override fun getLayout() =
            if (selectedUserStatus?.id == STATUS_LEGAL_ENTITY_ID) R.layout.activity_fill_company_info
            else R.layout.activity_fill_user_info

    private var selectedUserStatus: SimplePickItem? = null
    private var editableUser: SmetaUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        // Safe casts leave a field null when the extras are absent or hold another type. A null
        // status then falls through to the personal form.
        selectedUserStatus = bundle?.getSerializable(SELECTED_USER_STATUS) as? SimplePickItem
        editableUser = bundle?.getSerializable(EDITABLE_USER) as? SmetaUser
        // The fields are set before super.onCreate, so any getLayout or initialiseView call made
        // during base creation already sees them.
        super.onCreate(savedInstanceState)
    }

    override fun initialiseView() {
        // Prefill runs only when an editable user was passed; otherwise the fields stay as the
        // layout defines them.
        editableUser?.let { updateFieldsEditableUser(it) }
        if (selectedUserStatus?.id != STATUS_LEGAL_ENTITY_ID) {
            nextButton.setOnClickListener {
                val name = nameEditText.text.toString()
                val address = addressEditText.text.toString()
                val aboutPerson = aboutPersonEditText.text.toString()
                val otherInfo = otherInfoEditText.text.toString()
                // Only a template user sends its id. For example, a template with id 7 edits
                // template 7, while a non-template user gives null and the user's own profile is
                // edited.
                val templateId = if (isTemplate()) editableUser?.id else null
                presenter.editPersonProfile(selectedUserStatus, name, address, aboutPerson, otherInfo, templateId)
            }
            // Templates have no skip path, so the button is removed from the layout entirely.
            skipButton.visibility = if (isTemplate()) View.GONE else View.VISIBLE
            skipButton.setOnClickListener { presenter.clickSkipButton(selectedUserStatus) }
        } else {
            companyNextButton.setOnClickListener {
                val firmName = companyNameEditText.text.toString()
                val firmAddress = companyAddressEditText.text.toString()
                val position = positionNameEditText.text.toString()
                val ogrn = ogrnEditText.text.toString()
                val inn = innEditText.text.toString()
                val kpp = kppEditText.text.toString()
                val bank = bankEditText.text.toString()
                val account = paymentAccountEditText.text.toString()
                val corrAccount = correspondentAccountEditText.text.toString()
                val bik = bikEditText.text.toString()
                val okpo = okpoEditText.text.toString()
                val templateId = if (isTemplate()) editableUser?.id else null
                presenter.editFirmProfile(selectedUserStatus, firmName, firmAddress, position, ogrn, inn, kpp, bank, account,
                        corrAccount, bik, okpo, templateId)
            }
            // Same rule as the personal form: a template hides the company skip button.
            companySkipButton.visibility = if (isTemplate()) View.GONE else View.VISIBLE
            companySkipButton.setOnClickListener { presenter.clickSkipButton(selectedUserStatus) }
        }
    }

    // A null user, or a template flag that is false or null, counts as not a template.
    private fun isTemplate() =  editableUser?.template == true

    private fun updateFieldsEditableUser(user: SmetaUser) {
        // Uses the same status test as getLayout, so only views from the inflated layout are
        // touched.
        if (selectedUserStatus?.id != STATUS_LEGAL_ENTITY_ID) {
            nameEditText.setText(user.name)
            addressEditText.setText(user.address)
            aboutPersonEditText.setText(user.aboutPerson)
            otherInfoEditText.setText(user.otherInfo)
        } else {
            companyNameEditText.setText(user.firmName)
            companyAddressEditText.setText(user.firmAddress)
            positionNameEditText.setText(user.position)
            ogrnEditText.setText(user.ogrn)
            innEditText.setText(user.inn)
            kppEditText.setText(user.kpp)
            bankEditText.setText(user.bank)
            paymentAccountEditText.setText(user.account)
            correspondentAccountEditText.setText(user.corrAccount)
            bikEditText.setText(user.bik)
            okpoEditText.setText(user.okpo)
        }
    }

    companion object {
        /**
         * Extras keys that callers must use; both values are read back as Serializable.
         */
        const val SELECTED_USER_STATUS = "selectedUserStatus"
        const val EDITABLE_USER = "editUser"

        // Status id that selects the company form instead of the personal one
        private const val STATUS_LEGAL_ENTITY_ID = 2
    }
}
