/*
 * Shows one user's profile details and the actions that fit that user, which differ for the
 * signed-in profile, a template and another contact. The user comes from the navigation arguments
 * in initialiseView. Building the toolbar menu asks the presenter for the profile, and the
 * presenter answers through updateUserInfo and receiveMyProfile. Status and role edits go out to
 * PickSimpleItemActivity and come back through onActivityResult, which passes the chosen item to
 * the presenter. Every path reads the shared user field as it stands when it runs.
 */
package com.dorvevex.smetaonline.fragments.contacts.details

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.base.GlideApp
import com.dorvevex.smetaonline.data.models.FriendStatus
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.data.models.UserProfile
import kotlinx.android.synthetic.main.fragment_contact_details.view.*

class UserDetailsFragment : BaseMvpFragment<UserDetailsPresenter, UserDetailsView>(), UserDetailsView {

    // Read only in initialiseView, which copies the passed user into the user field.
    private val fragmentArgs by navArgs<UserDetailsFragmentArgs>()

    // Stays null until the toolbar menu is built, so receiveMyProfile does nothing if it arrives
    // earlier.
    private var editProfileMenuItem: MenuItem? = null
    override fun getFragmentPresenter() = UserDetailsPresenter()
    // First set from the navigation arguments, then replaced on each updateUserInfo call.
    // isTemplate and the template removal listener read whatever value it holds at that moment.
    var user: SmetaUser? = null


    companion object {
        /**
         * These are child positions in viewFlipper, because displayedChild selects a child by
         * index. Each value must match the order of the children in the layout.
         */
        private const val FLIPPER_INVITE_BUTTON = 0
        private const val FLIPPER_ACCEPT_REJECT_BUTTON = 1
        private const val FLIPPER_REMOVE_BUTTON = 2
        private const val FLIPPER_MY_PROFILE_BUTTON = 3
        private const val FLIPPER_TEMPLATE_BUTTON = 4

    }

    override fun getTitle(): CharSequence {
        return getString(R.string.contact_details)
    }

    override fun initialiseView() {

        user = fragmentArgs.smetaUser

        // The confirmation dialog calls presenter.logoutClick only when the user taps Yes; No just
        // closes the dialog.
        view!!.logoutButton.setOnClickListener {
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.warning)
            builder.setMessage(R.string.logout_warning)
            builder.setPositiveButton(R.string.yes) {_, _ -> presenter.logoutClick()}
            builder.setNegativeButton(R.string.no) {_, _ ->
            }
            builder.show()
        }
    }

    // smetaUser is the user to display, and profile is compared with it by id to decide whether
    // this is the signed-in user's own page.
    override fun updateUserInfo(smetaUser: SmetaUser, profile: SmetaUser) {

        this.user = smetaUser
        // With both ids equal to 7 this is true, and with different ids it is false.
        val myProfile = profile.id == user?.id && user != null

        user?.let {user ->
            GlideApp.with(requireContext())
                .load(user.avatarUrl)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(view!!.avatarImageView)

            view!!.nameTextView.text = user.fullName
            view!!.emailTextView.text = user.email
            view!!.phoneTextView.text = user.phone
            // The pencil is drawn at the end of the row only when the row can be edited; passing 0
            // leaves that drawable slot empty.
            view!!.profileStatusTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, if (myProfile || isTemplate()) {
                    R.drawable.ic_edit_white_24dp
                } else {
                    0
                }, 0)
            view!!.profileRoleTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, if (myProfile || isTemplate()) {
                    R.drawable.ic_edit_white_24dp
                } else {
                    0
                }, 0)

            view!!.profileStatusTextView.text = getString(R.string.profile_status, user.statusString)
            view!!.profileRoleTextView.text = getString(R.string.profile_role, user.roleString)
            view!!.profileTitleTextView.text = getString(R.string.profile_title, user.companyName)
            view!!.profileAddressTextView.text = getString(R.string.profile_address, user.addressString)

            val isEntity = user.isEntity

            // Exactly one requisites block is shown: the company fields for an entity, otherwise
            // the personal fields.
            view!!.individualRequisitesContainer.visibility = if (!isEntity) View.VISIBLE else View.GONE
            view!!.entityRequisitesContainer.visibility = if (isEntity) View.VISIBLE else View.GONE

            if (isEntity) {
                view!!.companyNameTextView.text = getString(R.string.user_company_name, user.firmName)
                view!!.companyAddressTextView.text = getString(R.string.user_company_address, user.firmAddress)
                view!!.positionTextView.text = getString(R.string.user_position, user.position)
                view!!.ogrnTextView.text = getString(R.string.user_ogrn, user.ogrn)
                view!!.innTextView.text = getString(R.string.user_inn, user.inn)
                view!!.kppTextView.text = getString(R.string.user_kpp, user.kpp)
                view!!.bankTextView.text = getString(R.string.user_bank, user.bank)
                view!!.paymentAccountTextView.text = getString(R.string.user_payment_account, user.account)
                view!!.userCorrespondentAccountTextView.text = getString(R.string.user_correspondent_account, user.corrAccount)
                view!!.bikTextView.text = getString(R.string.user_bik, user.bik)
                view!!.okpoTextView.text = getString(R.string.user_okpo, user.okpo)
            } else {
                view!!.aboutPersonTextView.text = getString(R.string.about_user, user.aboutPerson)
                view!!.otherInfoTextView.text = getString(R.string.additional_information, user.otherInfo)
            }

            // Each listener captures the user from this call, and the next update sets the
            // listeners again.
            view!!.sendContactRequestButton.setOnClickListener {
                presenter.inviteContact(user)
            }

            view!!.applyContactRequestButton.setOnClickListener {
                presenter.acceptInviteContact(user)
            }

            view!!.rejectContactRequestButton.setOnClickListener {
                presenter.rejectInviteContact(user)
            }

            view!!.removeFromContactsButton.setOnClickListener {
                presenter.removeContact(user)
            }
        }

        // For other contacts the flipper follows friendStatus. A null status and NO_FRIENDS both
        // show the invite button, while YOU_INVITED hides the whole flipper.
        if (!myProfile && !isTemplate()) {
            when(user?.friendStatus) {
                null -> view!!.viewFlipper.displayedChild = FLIPPER_INVITE_BUTTON
                FriendStatus.YOU_ARE_INVITED -> view!!.viewFlipper.displayedChild = FLIPPER_ACCEPT_REJECT_BUTTON
                FriendStatus.YOU_INVITED -> hideButtons()
                FriendStatus.FRIENDS -> view!!.viewFlipper.displayedChild = FLIPPER_REMOVE_BUTTON
                FriendStatus.NO_FRIENDS -> view!!.viewFlipper.displayedChild = FLIPPER_INVITE_BUTTON
            }
        } else {
            // Own profile is checked first, so a template that is also the own profile shows the
            // my-profile button.
            if (myProfile) {
                view!!.viewFlipper.displayedChild = FLIPPER_MY_PROFILE_BUTTON
            } else if (isTemplate()) {
                view!!.viewFlipper.displayedChild = FLIPPER_TEMPLATE_BUTTON
                view!!.removeTemplateButton.setOnClickListener {
                    user?.let { templateUser -> presenter.removeTemplate(templateUser) }
                }
            }

            updateTitle(getString(if (myProfile) R.string.my_profile else R.string.template), false)
            // The status and role rows only become clickable in this editable branch. Each click
            // opens the picker with the user's current value.
            view!!.profileStatusTextView.setOnClickListener {
                PickSimpleItemActivity.startThisActivity(this, PickItemType.USER_STATUS_LIST, smetaUser.userStatus)
            }

            view!!.profileRoleTextView.setOnClickListener {
                PickSimpleItemActivity.startThisActivity(this, PickItemType.ROLE_LIST, smetaUser.userRole)
            }
        }
    }

    // Returns false when user is null or when template is null or false.
    private fun isTemplate() = user?.template == true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // If the extra is missing or data is null, the result is null and the let block is
            // skipped.
            val selectedItem = data?.getSerializableExtra(PickSimpleItemActivity.SELECTED_ITEM_EXTRA) as SimplePickItem?

            selectedItem?.let {
                // Request codes come from the PickItemType that was passed to startThisActivity;
                // any other code is ignored.
                when (requestCode) {
                    PickItemType.ROLE_LIST.requestCode -> presenter.editRole(it)
                    PickItemType.USER_STATUS_LIST.requestCode -> presenter.editStatus(it)
                }
            }
        }
    }

    override fun onCreateFragmentContainerOptionsMenu(toolbar: Toolbar) {
        super.onCreateFragmentContainerOptionsMenu(toolbar)

        editProfileMenuItem = toolbar.menu
            ?.add(R.string.edit)
            ?.setIcon(R.drawable.ic_edit_white_24dp)
            ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        // The profile request relies on initialiseView having already set user, and nothing is
        // requested while user is null.
        user?.let {
            presenter.getUserProfile(it)
        }

        // The listener returns true for every item, so it consumes all toolbar item clicks, not
        // just the edit item.
        toolbar.setOnMenuItemClickListener {clickedMenuItem ->
            if (clickedMenuItem == editProfileMenuItem) {
                user?.let {
                    presenter.editProfileClick(it)
                }
            }
            true
        }
    }

    override fun receiveMyProfile(profile: UserProfile) {
        // && binds tighter than ||. The item is shown for the signed-in user's own page or for any
        // template, and hidden otherwise.
        editProfileMenuItem?.isVisible = profile.id == user?.id && user != null || isTemplate()
    }

    override fun hideButtons() {
        // GONE also removes the flipper's space from the layout.
        view!!.viewFlipper.visibility = View.GONE
    }

    override fun getLayout(): Int {
        return R.layout.fragment_contact_details
    }
}
