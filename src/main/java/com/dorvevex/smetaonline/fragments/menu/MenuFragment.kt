/*
 * Shows the main menu screen, where each row forwards its click to MenuPresenter, which picks the
 * navigation target. initialiseView wires the rows and then asks the presenter whether the
 * settings-row showcase is still due. The presenter may answer through showSubscribeShowcase. The
 * toolbar gets a logout action that asks for confirmation in a dialog before calling
 * presenter.logoutClick.
 */
package com.dorvevex.smetaonline.fragments.menu

import android.view.MenuItem
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.ShowCase

class MenuFragment : BaseMvpFragment<MenuPresenter, MenuView>(), MenuView {

    override fun getLayout(): Int = R.layout.fragment_menu

    override fun getTitle(): CharSequence = getString(R.string.menu_title_menu)

    override fun getFragmentPresenter(): MenuPresenter = MenuPresenter()

    override fun initialiseView() {
        requireView().findViewById<LinearLayout>(R.id.myProfileLinearLayout).setOnClickListener {
            presenter.onProfileClick()
        }

        requireView().findViewById<LinearLayout>(R.id.newsLinearLayout).setOnClickListener {
            presenter.onNewsClick()
        }

        requireView().findViewById<LinearLayout>(R.id.notificationsLinearLayout).setOnClickListener {
            presenter.onNotificationsClick()
        }

        requireView().findViewById<LinearLayout>(R.id.settingsLinearLayout).setOnClickListener {
            presenter.onSettingsClick()
        }

        requireView().findViewById<LinearLayout>(R.id.developerContactsLinearLayout).setOnClickListener {
            presenter.onDeveloperContactsClick()
        }

        requireView().findViewById<LinearLayout>(R.id.helpLinearLayout).setOnClickListener {
            presenter.onFAQClick()
        }

        // This runs after all listeners are set, because it may call back into
        // showSubscribeShowcase, which reads the view.
        presenter.checkShowCase()
    }

    // Working with top-right menu actions
    private var logoutMenuItem: MenuItem? = null

    override fun onCreateFragmentContainerOptionsMenu(toolbar: Toolbar) {
        super.onCreateFragmentContainerOptionsMenu(toolbar)

        // The returned item is kept so the click listener can compare by identity. If the toolbar
        // menu is null, the chain leaves logoutMenuItem null and no click ever matches it.
        logoutMenuItem = toolbar.menu?.add(R.string.logout)?.setIcon(R.drawable.ic_logout)?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

        // A Toolbar holds one such listener, so this lambda sees every item. It returns true for
        // all of them, which marks every click as handled, including non-logout ones.
        toolbar.setOnMenuItemClickListener { menuItem ->

            if (menuItem == logoutMenuItem) {
                AlertDialog.Builder(requireContext()).apply {
                    setTitle(R.string.warning)
                    setMessage(R.string.logout_warning)
                    setPositiveButton(R.string.yes) { _, _ ->
                        presenter.logoutClick()
                    }
                    // The negative button does nothing extra, and the dialog simply closes.
                    setNegativeButton(R.string.no) { _, _ -> }
                }.show()
            }

            true
        }
    }

    override fun showSubscribeShowcase() {
        // SHOW_CASE_14 is the same key that MenuPresenter.checkShowCase looks up in local storage.
        loadShowCase(requireView().findViewById<LinearLayout>(R.id.settingsLinearLayout), ShowCase.SHOW_CASE_14)
    }
}
