/*
 * Edits the settings of one outlay, for works or for materials, and sends them to
 * EditOutlayPresenter to be saved. The outlay and its type come from navigation arguments, and
 * showOutlayInfo fills the form from an Outlay. The project, contact, requisites and VAT type are
 * held in fields rather than read from text boxes. Dialogs, pick activities and presenter
 * callbacks change those fields, and each change ends in updateItems, which writes them back into
 * the read-only text boxes. The save button reads the typed numbers and the held fields and passes
 * them to one of two presenter methods, depending on the outlay type.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.edit

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.navigation.fragment.navArgs
import com.google.android.material.textfield.TextInputLayout
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickcontact.PickContactActivity
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.base.EditTextDialog
import com.dorvevex.smetaonline.base.applicationContext
import com.dorvevex.smetaonline.data.models.HasRequisitesType
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.data.models.TypeVAT
import com.dorvevex.smetaonline.util.ui.float
import com.dorvevex.smetaonline.util.ui.int
import com.dorvevex.smetaonline.util.ui.string

class SaveOutlayFragment: BaseMvpFragment<EditOutlayPresenter, EditOutlayView>(), EditOutlayView {
    /**
     * Null means "without project"; updateItems shows that label in place of a name.
     */
    var selectedProject: SimplePickItem? = null
    /**
     * Starts as the outlay's contact template and is later replaced only through onUpdateContact.
     */
    var selectedContact: SmetaUser? = null
    /**
     * Starts as FROM_PROFILE; showOutlayInfo copies the outlay's logo, signature and stamp flags
     * into this same object and does not change its type.
     */
    var selectedRequisites = SelectRequisitesDialog.Requisites(HasRequisitesType.FROM_PROFILE)

    /**
     * Set when the fragment is constructed, so the VAT box shows "without VAT" until
     * showOutlayInfo or a VAT pick result replaces it.
     */
    private var ndsType = TypeVAT.WITHOUT.getSimplePickItem(applicationContext)

    private val fragmentArgs: SaveOutlayFragmentArgs by navArgs()
    
    override fun getLayout(): Int {
        return R.layout.fragment_edit_outlay
    }

    override fun getFragmentPresenter(): EditOutlayPresenter = EditOutlayPresenter()

    override fun getTitle(): CharSequence = getString(R.string.save_outlay)

    override fun initialiseView() {
        // Passes the outlay from the navigation arguments to the presenter.
        presenter.setOutlay(fragmentArgs.outlay)

        requireView().findViewById<Button>(R.id.saveButton).setOnClickListener {
            // Only WORKS and MATERIALS are handled, so for any other outlay type the save button
            // does nothing.
            if (fragmentArgs.outlayType == OutlayType.WORKS) {
                presenter.editOutlay(
                    id = fragmentArgs.outlay.id,
                    name = requireView().findViewById<EditText>(R.id.nameEditText).string,
                    selectedProject = selectedProject,
                    selectedContact = selectedContact,
                    description = requireView().findViewById<EditText>(R.id.descriptionEditText).string,
                    ratio = requireView().findViewById<EditText>(R.id.priceChangeRateEditText).float,
                    vatType = ndsType,
                    ndsValue = requireView().findViewById<EditText>(R.id.vatValueEditText).int,
                    profit = requireView().findViewById<EditText>(R.id.outlayProfitEditText).float,
                    overheads = requireView().findViewById<EditText>(R.id.overheadEditText).float,
                    winterMarkup = requireView().findViewById<EditText>(R.id.winterMarkupEditText).float,
                    acceleratedWork = requireView().findViewById<EditText>(R.id.acceleratedWorkEditText).float,
                    discount = requireView().findViewById<EditText>(R.id.discountEditText).float
                )
            } else if (fragmentArgs.outlayType == OutlayType.MATERIALS) {
                // Materials send the same discount and price change rate boxes as works, but under
                // the material field names, and leave out profit, overheads, winter markup and
                // accelerated work.
                presenter.editOutlayMaterial(
                    id = fragmentArgs.outlay.id,
                    name = requireView().findViewById<EditText>(R.id.nameEditText).string,
                    selectedProject = selectedProject,
                    selectedContact = selectedContact,
                    description = requireView().findViewById<EditText>(R.id.descriptionEditText).string,
                    vatType = ndsType,
                    ndsValue = requireView().findViewById<EditText>(R.id.vatValueEditText).int,
                    materialRatio = requireView().findViewById<EditText>(R.id.priceChangeRateEditText).float,
                    materialDiscount = requireView().findViewById<EditText>(R.id.discountEditText).float
                )
            }
        }

        // The chosen VAT type comes back in onActivityResult under the VAT_TYPE_LIST request code.
        requireView().findViewById<EditText>(R.id.vatTypeEditText).setOnClickListener {
            PickSimpleItemActivity.startThisActivity(
                fragment = this,
                pickItemType = PickItemType.VAT_TYPE_LIST,
                selectedItem = ndsType
            )
        }

        requireView().findViewById<EditText>(R.id.requisitesEditText).setOnClickListener {
            // The new choice is stored, sent to the presenter with the outlay id, and then shown.
            SelectRequisitesDialog(selectedRequisites) {
                selectedRequisites = it
                presenter.setRequisitesValue(fragmentArgs.outlay.id, selectedRequisites)
                updateItems()
            }.show(childFragmentManager, SelectRequisitesDialog.TAG)
        }

        requireView().findViewById<EditText>(R.id.contactEditText).setOnClickListener {
            // The picked contact does not arrive here. onActivityResult passes it to the
            // presenter, and onUpdateContact is where selectedContact changes.
            SelectContactDialog {
                when (it) {
                    SelectContactDialog.ActionType.PICK_CONTACT -> {
                        PickContactActivity.startThisActivity(
                            fragment = this,
                            smetaUser = selectedContact
                        )
                    }
                    SelectContactDialog.ActionType.PICK_TEMPLATE -> {
                        PickContactActivity.startThisActivity(
                            fragment = this,
                            smetaUser = selectedContact,
                            isTemplates = true
                        )
                    }
                    SelectContactDialog.ActionType.INPUT_REQUISITES -> {}
                }

                // Runs as soon as an action is chosen, before any pick activity returns, so at
                // this point it shows the contact as it was.
                updateItems()
            }.show(childFragmentManager, SelectContactDialog.TAG)
        }

        requireView().findViewById<EditText>(R.id.projectEditText).setOnClickListener {
            SelectProjectDialog {
                when (it) {
                    // Only this choice changes the project at once. A picked project arrives in
                    // onActivityResult, and a created one arrives in onCreateProject.
                    SelectProjectDialog.ActionType.WITHOUT_PROJECT -> {
                        selectedProject = null
                    }
                    SelectProjectDialog.ActionType.PICK_PROJECT -> {
                        PickSimpleItemActivity.startThisActivity(
                            fragment = this,
                            pickItemType = PickItemType.PROJECT_LIST,
                            selectedItem = selectedProject
                        )
                    }
                    SelectProjectDialog.ActionType.CREATE_PROJECT -> {
                        EditTextDialog(
                            titleRes = R.string.create_project,
                            hintRes = R.string.name
                        ).apply {
                            setOnClickListener {
                                // The entered name goes to the presenter, which returns the new
                                // project through onCreateProject.
                                presenter.onClickCreateProject(it)
                            }
                        }.show(childFragmentManager, EditTextDialog.TAG)
                    }
                }

                updateItems()
            }.show(childFragmentManager, SelectProjectDialog.TAG)
        }

        // Set after the listeners are attached, so the updateItems call below shows this contact.
        selectedContact = fragmentArgs.outlay.contactTemplate

        updateItems()
    }

    /**
     * Fills the form from an outlay. Null numbers become empty text, and which fields are used
     * depends on the outlay type from the arguments.
     */
    override fun showOutlayInfo(outlay: Outlay) {
        requireView().findViewById<EditText>(R.id.nameEditText).setText(outlay.name)
        requireView().findViewById<EditText>(R.id.descriptionEditText).setText(outlay.description)
        requireView().findViewById<EditText>(R.id.outlayProfitEditText).setText(outlay.profit?.toString())
        requireView().findViewById<EditText>(R.id.overheadEditText).setText(outlay.overheads?.toString())
        requireView().findViewById<EditText>(R.id.winterMarkupEditText).setText(outlay.winterMarkup?.toString())
        requireView().findViewById<EditText>(R.id.acceleratedWorkEditText).setText(outlay.acceleratedWork?.toString())
        requireView().findViewById<EditText>(R.id.vatValueEditText).setText(outlay.ndsValue?.toString())

        // A null flag counts as false.
        selectedRequisites.withLogo = outlay.myLogo ?: false
        selectedRequisites.withSignature = outlay.mySign ?: false
        selectedRequisites.withStamp = outlay.myStamp ?: false

        if (fragmentArgs.outlayType == OutlayType.WORKS) {
            requireView().findViewById<EditText>(R.id.discountEditText).setText(outlay.discount?.toString())
            requireView().findViewById<EditText>(R.id.priceChangeRateEditText).setText(outlay.ratio?.toString())
        } else if (fragmentArgs.outlayType == OutlayType.MATERIALS) {
            requireView().findViewById<EditText>(R.id.discountEditText).setText(outlay.materialDiscount?.toString())
            requireView().findViewById<EditText>(R.id.priceChangeRateEditText).setText(outlay.materialRatio?.toString())

            // These four fields only make sense for works, so they are hidden for materials.
            requireView().findViewById<TextInputLayout>(R.id.outlayProfitTextInputLayout).visibility = View.GONE
            requireView().findViewById<TextInputLayout>(R.id.overheadTextInputLayout).visibility = View.GONE
            requireView().findViewById<TextInputLayout>(R.id.winterMarkupTextInputLayout).visibility = View.GONE
            requireView().findViewById<TextInputLayout>(R.id.acceleratedWorkTextInputLayout).visibility = View.GONE
        }

        // A null VAT type keeps the current one. For example, a new outlay with no VAT type still
        // shows "without VAT".
        outlay.ndsType?.getSimplePickItem(requireContext())?.let {
            ndsType = it
        }

        selectedProject = outlay.project
        updateItems()
    }

    override fun onCreateProject(project: SimplePickItem) {
        selectedProject = project
        updateItems()
    }

    /**
     * Results that are not RESULT_OK are ignored completely, and the screen is not refreshed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PickItemType.PROJECT_LIST.requestCode) {
                // If the extra is missing, the cast gives null and the project is shown as
                // "without project".
                selectedProject = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?
            } else if (requestCode == PickContactActivity.SELECTED_ITEM_CODE) {
                val contact = data?.getSerializableExtra(PickContactActivity.SELECTED_ITEM_EXTRA) as SmetaUser?
                contact?.let {
                    println("---- ${it.id} ${it.template} ")
                    // Template contacts and real contacts go to different presenter methods, each
                    // with this outlay's id.
                    if (it.template) {
                        presenter.setContactTemplateId(fragmentArgs.outlay.id, it)
                    } else {
                        presenter.setContactId(fragmentArgs.outlay.id, it)
                    }
                }
            } else if (requestCode == PickItemType.VAT_TYPE_LIST.requestCode) {
                (data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?)?.let {
                    ndsType = it
                }
            }

            updateItems()
        }
    }

    override fun onUpdateContact(contact: SmetaUser) {
        selectedContact = contact
        updateItems()
    }

    /**
     * Writes the held selections into their text boxes. It reads requireView(), so it must only be
     * called while the view exists.
     */
    fun updateItems() {
        // Requisites types other than these two leave the box's text as it is.
        when (selectedRequisites.hasRequisitesType) {
            HasRequisitesType.WITHOUT_REQUISITES -> {
                requireView().findViewById<EditText>(R.id.requisitesEditText)
                    .setText(R.string.no_requisites)
            }
            HasRequisitesType.FROM_PROFILE -> {
                requireView().findViewById<EditText>(R.id.requisitesEditText)
                    .setText(R.string.from_profile)

            }
            else -> {}
        }

        // setText returns Unit, which is not null, so the elvis branch runs only when no project
        // is selected.
        selectedProject?.let {
            requireView().findViewById<EditText>(R.id.projectEditText).setText(it.nameValue)
        } ?: requireView().findViewById<EditText>(R.id.projectEditText).setText(R.string.without_project)

        // With no contact, the box keeps whatever text it had before.
        selectedContact?.let {
            requireView().findViewById<EditText>(R.id.contactEditText).setText(it.fullName)
        }

        requireView().findViewById<EditText>(R.id.vatTypeEditText).setText(ndsType.nameValue)
    }

    /**
     * Called by the presenter when a required field is missing.
     */
    override fun fillAllFieldsError() {
        toast(R.string.fill_name_and_description)
    }

    override fun onSaveOutlay() {
        // After a successful save, the screen closes as if the user had pressed back.
        activity?.onBackPressed()
    }
}
