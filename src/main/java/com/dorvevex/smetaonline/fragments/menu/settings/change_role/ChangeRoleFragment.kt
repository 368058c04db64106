/*
 * Change-role screen wired to ChangeRolePresenter through BaseMvpFragment: it creates a new
 * presenter, supplies its title and layout, and its view setup does nothing.
 */
package com.dorvevex.smetaonline.fragments.menu.settings.change_role

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment

class ChangeRoleFragment : BaseMvpFragment<ChangeRolePresenter, ChangeRoleView>(), ChangeRoleView {

    override fun getFragmentPresenter(): ChangeRolePresenter {
        return ChangeRolePresenter()
    }

    override fun getTitle(): CharSequence? {
        return getString(R.string.change_role)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_change_role
    }

    override fun initialiseView() {
    }
}
