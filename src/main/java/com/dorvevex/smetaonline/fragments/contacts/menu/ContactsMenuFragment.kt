/*
 * Shows the contacts menu. Tapping a row either opens a share chooser or, after checkSubscribe
 * passes, asks ContactsMenuPresenter to navigate or create a group chat. The fragment also drives
 * onboarding highlights that appear one at a time. checkShowCase and onHideShowCase pass to the
 * presenter only while the fragment is visible. The presenter then calls back one of the
 * show*Showcase methods, and each of those ties a ShowCase key to its own anchor view in the
 * layout.
 */
package com.dorvevex.smetaonline.fragments.contacts.menu

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.base.EditTextDialog
import com.dorvevex.smetaonline.data.SmetaApp
import com.dorvevex.smetaonline.data.models.ShowCase

class ContactsMenuFragment :
    BaseMvpFragment<ContactsMenuPresenter, ContactsMenuView>(),
    ContactsMenuView {

    override fun getLayout() = R.layout.fragment_contacts_menu

    override fun getFragmentPresenter() = ContactsMenuPresenter()

    override fun getTitle(): CharSequence? {
        return SmetaApp.instance?.getString(R.string.menu_title_contacts)
    }

    override fun initialiseView() {
        requireView().findViewById<TextView>(R.id.createTemplateTextView).setOnClickListener {
            if (checkSubscribe()) {
                presenter.onClickCreateTemplate()
            }
        }

        requireView().findViewById<TextView>(R.id.inviteContactTextView).setOnClickListener {
            // Unlike the other rows, inviting is not gated by checkSubscribe.
            shareText()
        }

        requireView().findViewById<TextView>(R.id.findAndAdContactTextView).setOnClickListener {
            if (checkSubscribe()) {
                presenter.onClickSearchContact()
            }
        }

        requireView().findViewById<TextView>(R.id.createGroupTextView).setOnClickListener {
            if (checkSubscribe()) {
                // The name entered in the dialog goes straight to onClickCreateGroupChat, which
                // creates the chat and then opens the invite screen for it.
                EditTextDialog(R.string.create_group, R.string.name).apply {
                    setOnClickListener {
                        presenter.onClickCreateGroupChat(it)
                    }
                }.show(childFragmentManager, EditTextDialog.TAG)
            }
        }

        requireView().findViewById<TextView>(R.id.contactRequestsTextView).setOnClickListener {
            if (checkSubscribe()) {
                presenter.onShowContactsRequests()
            }
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent whose body is the share_text string formatted with
     * this app's package name, then wraps it in a chooser so the user picks the target app.
     */
    private fun shareText() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.share_text, requireContext().packageName)
            )
        }

        navigator.startActivity(Intent.createChooser(sendIntent, "Share"))
    }

    fun checkShowCase(){
        if (isVisible){
            presenter.checkShowCase()
        }
    }

    /**
     * Runs when a highlight is dismissed. If the fragment is still visible, the presenter
     * re-checks which highlight is still unseen, which moves the sequence through SHOW_CASE_16 to
     * SHOW_CASE_20.
     */
    override fun onHideShowCase() {
        super.onHideShowCase()
        if (isVisible) {
            presenter.onHideShowCase()
        }
    }

    override fun showCreateTemplateShowcase() {
        val view = requireView().findViewById<View>(R.id.createTemplateShowCase)
        loadShowCase(view, ShowCase.SHOW_CASE_16)
    }

    override fun showInviteContactShowcase() {
        val view = requireView().findViewById<View>(R.id.inviteContactShowCase)
        loadShowCase(view, ShowCase.SHOW_CASE_17)
    }

    override fun showFindContactShowcase() {
        val view = requireView().findViewById<View>(R.id.findAndAdContactShowCase)
        loadShowCase(view, ShowCase.SHOW_CASE_18)
    }

    override fun showCreateGroupShowcase() {
        val view = requireView().findViewById<View>(R.id.createGroupShowCase)
        loadShowCase(view, ShowCase.SHOW_CASE_19)
    }

    override fun showContactRequestsShowcase() {
        val view = requireView().findViewById<View>(R.id.contactRequestsShowCase)
        loadShowCase(view, ShowCase.SHOW_CASE_20)
    }
}
