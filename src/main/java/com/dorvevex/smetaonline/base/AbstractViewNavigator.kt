/*
 * Implements ViewNavigator by turning each screen request into one of three moves: switching a
 * bottom tab of MainActivity, launching an Activity through an Intent, or running a
 * Navigation-component action from the current fragment's view. Subclasses supply the host
 * activity and the optional current fragment, and everything else reads them on each call. Where
 * the same target screen is reachable from several fragments, the concrete type of `fragment`
 * picks which generated Directions class to use, because an action only exists on its source
 * destination. Failed fragment navigation is caught and printed in navigateFragment, so a
 * mismatched action leaves the screen unchanged.
 */
package com.dorvevex.smetaonline.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.FragmentWrapperActivity
import com.dorvevex.smetaonline.activities.documents.DocumentsActivity
import com.dorvevex.smetaonline.activities.fillinfo.FillUserInfoActivity
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.activities.signin.SignInActivity
import com.dorvevex.smetaonline.activities.signup.SignUpActivity
import com.dorvevex.smetaonline.activities.uploadfiles.UploadFilesActivity
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult
import com.dorvevex.smetaonline.data.models.GroupChat
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.fragments.chatdetails.ChatDetailsFragment
import com.dorvevex.smetaonline.fragments.chatdetails.ChatDetailsFragmentDirections
import com.dorvevex.smetaonline.fragments.chats.ChatsFragment
import com.dorvevex.smetaonline.fragments.chats.ChatsFragmentDirections
import com.dorvevex.smetaonline.fragments.contacts.ContactsFragmentDirections
import com.dorvevex.smetaonline.fragments.contacts.list.ContactsListFragment
import com.dorvevex.smetaonline.fragments.contacts.requests.ContactRequestsFragment
import com.dorvevex.smetaonline.fragments.contacts.requests.ContactRequestsFragmentDirections
import com.dorvevex.smetaonline.fragments.contacts.search.ContactsSearchFragment
import com.dorvevex.smetaonline.fragments.contacts.search.ContactsSearchFragmentDirections
import com.dorvevex.smetaonline.fragments.main.MainFragment
import com.dorvevex.smetaonline.fragments.main.MainFragmentDirections
import com.dorvevex.smetaonline.fragments.main.outlays.OutlaysFragment
import com.dorvevex.smetaonline.fragments.main.outlays.OutlaysFragmentDirections
import com.dorvevex.smetaonline.fragments.main.outlays.create.CreateOutlayFragment
import com.dorvevex.smetaonline.fragments.main.outlays.create.CreateOutlayFragmentDirections
import com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.MaterialsEditorFragmentDirections
import com.dorvevex.smetaonline.fragments.main.outlays.editor.works.WorksEditorFragmentDirections
import com.dorvevex.smetaonline.fragments.main.works.WorkListFragmentDirections
import com.dorvevex.smetaonline.fragments.main.worksections.WorkSectionsFragmentDirections
import com.dorvevex.smetaonline.fragments.menu.MenuFragment
import com.dorvevex.smetaonline.fragments.menu.MenuFragmentDirections
import com.dorvevex.smetaonline.fragments.menu.settings.SettingsFragmentDirections
import com.dorvevex.smetaonline.util.ui.toast
import java.io.File
import java.util.ArrayList

abstract class AbstractViewNavigator : ViewNavigator {

    /**
     * Both this and `fragment` are nullable. Calls made through `?.` become no-ops when they are
     * null, while the fill-info, edit-info and upload-files methods use `!!` and throw instead.
     */
    protected abstract val fragmentActivity: FragmentActivity?

    protected abstract val fragment: Fragment?

    override fun showMainTabView() {
        (fragmentActivity as? MainActivity)?.navigateToTab(0)
    }

    /**
     * Tab indexes are positional arguments to MainActivity.navigateToTab: 0 main, 1 documents, 2
     * chats, 3 contacts, 4 menu. The safe cast means any other host activity ignores these calls.
     */
    override fun showChatsTabView() {
        (fragmentActivity as? MainActivity)?.navigateToTab(2)
    }

    override fun showContactsTabView() {
        (fragmentActivity as? MainActivity)?.navigateToTab(3)
    }

    override fun showDocumentsTabView() {
        (fragmentActivity as? MainActivity)?.navigateToTab(1)
    }

    override fun showMenuTabView() {
        (fragmentActivity as? MainActivity)?.navigateToTab(4)
    }

    override fun closeView() {
        // Goes through the activity's back handling rather than finish(), so the system can pop a
        // back-stack entry before it closes the activity.
        fragmentActivity?.onBackPressed()
    }

    /**
     * Sign-in and main pass true, so the task's earlier activities are finished and back cannot
     * return to them. Sign-up passes false and keeps its caller underneath.
     */
    override fun showSignInView() =
        startActivity(SignInActivity::class.java, true)

    override fun showSignUpView() =
        startActivity(SignUpActivity::class.java, false)

    override fun showMainView() =
        startActivity(MainActivity::class.java, true)

    /**
     * Intent building is left to DocumentsActivity. Both outlayId and documents may be null and
     * are forwarded as they are.
     */
    override fun showDocumentsView(outlayId: Int?, documents: ArrayList<GenerateDocumentResult>?) {
        fragmentActivity?.apply {
            DocumentsActivity.startThisActivity(this, outlayId, documents)
        }
    }

    /**
     * Goes through startActivity(Intent), which does not catch ActivityNotFoundException, unlike
     * showPdfFile.
     */
    override fun openUrlInBrowser(url: String) =
        startActivity(Intent(Intent.ACTION_VIEW).apply {
            this.data = Uri.parse(url)
        })

    override fun showContactsSearchView() =
        navigateFragment(ContactsFragmentDirections.actionContactsFragmentToContactsSearchFragment())

    override fun showContactRequestsFragment() =
        navigateFragment(ContactsFragmentDirections.actionContactsFragmentToContactRequestsFragment())

    override fun showInviteToChatContacts(groupChat: GroupChat) {
        // Only ChatDetailsFragment has its own action here. Every other fragment, including null,
        // falls back to the contacts action, and if that action is missing the error is caught in
        // navigateFragment.
        when (fragment) {
            is ChatDetailsFragment -> navigateFragment(ChatDetailsFragmentDirections.actionContactsFragmentToContactsListFragment(groupChat))
            else -> navigateFragment(ContactsFragmentDirections.actionContactsFragmentToContactsListFragment(groupChat))
        }
    }

    /**
     * Each separate `when` tests one fragment type, and only the branch whose type matches
     * navigates. Any other fragment, or null, does nothing.
     */
    override fun showUserDetailsView(smetaUser: SmetaUser) {
        when (fragment) {
            is MenuFragment -> navigateFragment(MenuFragmentDirections.actionMenuFragmentToUserDetailsFragment(smetaUser))
        }
        when (fragment) {
            is ContactsListFragment -> navigateFragment(ContactsFragmentDirections.actionContactsFragmentToUserDetailsFragment(smetaUser))
        }
        when (fragment) {
            is ContactsSearchFragment -> navigateFragment(ContactsSearchFragmentDirections.actionContactsSearchFragmentToUserDetailsFragment(smetaUser))
        }
        when (fragment) {
            is ContactRequestsFragment -> navigateFragment(ContactRequestsFragmentDirections.actionContactRequestsFragmentToUserDetailsFragment(smetaUser))
        }
    }

    override fun showEditSignUpInfoView(smetaUser: SmetaUser) {
    }

    /**
     * The menu actions here, like the settings and outlays groups below, assume the current
     * destination is that source fragment. Otherwise navigateFragment catches the failure.
     */
    override fun showFAQView() =
        navigateFragment(MenuFragmentDirections.actionMenuFragmentToFAQFragment())

    override fun showNewsView() =
        navigateFragment(MenuFragmentDirections.actionMenuFragmentToNewsFragment())

    override fun showDeveloperContactsView() =
        navigateFragment(MenuFragmentDirections.actionMenuFragmentToDeveloperContactsFragment())

    override fun showNotificationsView() {
        // Main and menu screens each have their own action to notifications. Other fragments fall
        // through both blocks with no effect.
        when (fragment) {
            is MenuFragment -> navigateFragment(MenuFragmentDirections.actionMenuFragmentToNotificationsFragment())
        }
        when (fragment) {
            is MainFragment -> navigateFragment(MainFragmentDirections.actionMainFragmentToNotificationsFragment())
        }
    }

    override fun showSettingsView() =
        navigateFragment(MenuFragmentDirections.actionMenuFragmentToSettingsFragment())

    override fun showAboutView() =
        navigateFragment(SettingsFragmentDirections.actionSettingsFragmentToAboutFragment())

    override fun showCreateTemplateFragment() =
        navigateFragment(ContactsFragmentDirections.actionContactsFragmentToCreateTemplateFragment())

    override fun showChangeRoleView() =
        navigateFragment(SettingsFragmentDirections.actionSettingsFragmentToChangeRoleFragment())

    override fun showNotificationsSettingsView() =
        navigateFragment(SettingsFragmentDirections.actionSettingsFragmentToNotificationsSettingsFragment())

    override fun showChatDetailsView(groupChat: GroupChat) {
        // Navigates only from ChatsFragment and does nothing elsewhere.
        when (fragment) {
            is ChatsFragment -> navigateFragment(ChatsFragmentDirections.actionChatsFragmentToChatDetailsFragment(groupChat))
        }
    }

    override fun showOutlaysView(outlayType: OutlayType) =
        navigateFragment(MainFragmentDirections.actionMainFragmentToOutlaysFragment(outlayType))

    override fun showCategoriesEditorView() =
        navigateFragment(OutlaysFragmentDirections.actionOutlaysFragmentToCategoriesEditorFragment())

    override fun showRegionsEditorView() =
        navigateFragment(OutlaysFragmentDirections.actionOutlaysFragmentToRegionsEditorFragment())

    override fun showSectionEditorView() =
        navigateFragment(OutlaysFragmentDirections.actionOutlaysFragmentToSectionsEditorFragment())

    override fun showWorksEditorView() =
        navigateFragment(OutlaysFragmentDirections.actionOutlaysFragmentToWorksEditorFragment())

    override fun showMaterialsEditorView() =
        navigateFragment(OutlaysFragmentDirections.actionOutlaysFragmentToMaterialsEditorFragment())

    /**
     * All three arguments are nullable and are passed to the generated action in the same order.
     */
    override fun showWorkAddOrEditView(
        outlayWork: OutlayWork?,
        category: SimplePickItem?,
        workSection: WorkSection?
    ) =
        navigateFragment(WorksEditorFragmentDirections.actionWorksEditorFragmentToWorkCreateFragment(outlayWork, category, workSection))

    /**
     * The generated action takes outlayMaterial first, while this method takes it last, so the
     * order is rearranged in the call below.
     */
    override fun showMaterialAddOrEditView(
        category: SimplePickItem,
        workSection: WorkSection,
        outlayWork: OutlayWork,
        materialFormula: MaterialFormula,
        outlayMaterial: OutlayMaterial?
    ) =
        navigateFragment(
            MaterialsEditorFragmentDirections.actionMaterialsEditorFragmentToMaterialCreateFragment(
                outlayMaterial,
                category,
                workSection,
                outlayWork,
                materialFormula
                )
        )

    override fun showWorkEditCostView(outlayWork: OutlayWork) =
        navigateFragment(WorksEditorFragmentDirections.actionWorksEditorFragmentToWorkEditCostFragment(outlayWork))

    override fun showMaterialEditCostView(material: OutlayMaterial) =
        navigateFragment(MaterialsEditorFragmentDirections.actionMaterialsEditorFragmentToMaterialEditCostFragment(material))

    override fun showEditRelatedWorkView(outlayWork: OutlayWork, category: SimplePickItem) =
        navigateFragment(WorksEditorFragmentDirections.actionWorksEditorFragmentToEditRelatedWorkFragment(outlayWork, category))

    override fun showCreateOutlayView(outlayType: OutlayType) =
        navigateFragment(
            OutlaysFragmentDirections.actionOutlaysFragmentToCreateOutlayFragment(
                outlayType
            )
        )

    override fun showEditOutlayView(outlay: Outlay, outlayType: OutlayType) =
        navigateFragment(
            OutlaysFragmentDirections.actionOutlaysFragmentToEditOutlayFragment(
                outlay,
                outlayType
            )
        )

    override fun showOutlayDetailsView(outlay: Outlay, outlayType: OutlayType) =
        navigateFragment(
            OutlaysFragmentDirections.actionOutlaysFragmentToOutlayDetailsFragment(
                outlay, outlayType
            )
        )

    override fun showWorkSectionsView(outlay: Outlay, outlayType: OutlayType) {
        // Reachable both from the outlay list and right after creating an outlay. The generated
        // actions take outlayType before outlay, the reverse of this method's parameters.
        when (fragment) {
            is OutlaysFragment -> navigateFragment(
                OutlaysFragmentDirections.actionOutlaysFragmentToWorkSectionsFragment(
                    outlayType, outlay
                )
            )
        }
        when (fragment) {
            is CreateOutlayFragment -> navigateFragment(
                CreateOutlayFragmentDirections.actionCreateOutlayFragmentToWorkSectionsFragment(
                    outlayType, outlay
                )
            )
        }
    }

    override fun showWorkListFragment(outlay: Outlay, workSection: WorkSection, outlayType: OutlayType) {
        // Unlike showWorkSectionsView, there is no fragment type check, so any source other than
        // the work-sections screen relies on navigateFragment catching the error.
        navigateFragment(WorkSectionsFragmentDirections.actionWorkSectionsFragmentToWorkListFragment(outlayType, outlay, workSection))
    }

    override fun showWorkDetailsFragment(outlay: Outlay, outlayWork: OutlayWork) {
        navigateFragment(WorkListFragmentDirections.actionWorkListFragmentToWorkDetailsFragment(outlay, outlayWork))
    }

    override fun showMaterialListFragment(outlay: Outlay, workSection: WorkSection) {
    }

    override fun showMaterialDetailsFragment(outlay: Outlay, outlayWork: OutlayWork) {
        navigateFragment(WorkListFragmentDirections.actionWorkListFragmentToMaterialDetailsFragment(outlay, outlayWork))
    }

    override fun showFillUserInfoView(selectedUserStatus: SimplePickItem) {
        // `!!` throws NullPointerException if the host activity is gone, rather than doing
        // nothing.
        Intent(fragmentActivity!!, FillUserInfoActivity::class.java).apply {
            putExtra(FillUserInfoActivity.SELECTED_USER_STATUS, selectedUserStatus)
        }.also {
            startActivity(it)
        }
    }

    override fun showEditUserInfoView(smetaUser: SmetaUser) {
        Intent(fragmentActivity!!, FillUserInfoActivity::class.java).apply {
            putExtra(FillUserInfoActivity.EDITABLE_USER, smetaUser)
            // The status is taken from the user, so FillUserInfoActivity receives the same status
            // extra as in the fill-info path, plus the user to edit.
            putExtra(FillUserInfoActivity.SELECTED_USER_STATUS, smetaUser.userStatus)
        }.also {
            startActivity(it)
        }
    }

    override fun showPdfFile(pdfFile: File) {
        fragmentActivity?.apply {
            // The authority must match a FileProvider declared in the app manifest, and
            // getUriForFile throws IllegalArgumentException for a file outside that provider's
            // configured paths.
            val pdfFileUri = FileProvider.getUriForFile(
                this,
                "com.dorvevex.smetaonline.fileprovider",
                pdfFile
            )
            Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(pdfFileUri, "application/pdf")
                // The viewer app gets temporary read access to the content URI, which it could not
                // otherwise open.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }.also {
                try {
                    // The qualified `this` calls the navigator's startActivity(Intent) instead of
                    // the Activity member that the apply receiver would resolve to.
                    this@AbstractViewNavigator.startActivity(it)
                } catch (e: ActivityNotFoundException) {
                    // Shown when no installed app handles PDFs.
                    toast(R.string.no_handler_for_this_type_of_file)
                }
            }
        }
    }

    override fun showUploadFilesView(selectedUserStatus: SimplePickItem?) {
        Intent(fragmentActivity!!, UploadFilesActivity::class.java).apply {
            // A null status is still put as an extra and forwarded.
            putExtra(UploadFilesActivity.SELECTED_USER_STATUS, selectedUserStatus)
        }.also {
            startActivity(it)
        }
    }

    /**
     * The `fragment` parameter shadows the property. The wrapper is built and started from the
     * given context, not from fragmentActivity.
     */
    override fun showFragmentWrapperActivity(context: Context, fragment: androidx.fragment.app.Fragment, hideToolbar: Boolean) = FragmentWrapperActivity.Builder(fragment)
        .hideToolbar(hideToolbar)
        .start(context)

    override fun clearBackStack() {
        // This clears the FragmentManager back stack, not a NavController's own stack.
        fragmentActivity?.supportFragmentManager?.also {
            // popBackStack only enqueues the pop, so the count is read once and one pop is queued
            // per entry. For example, 3 entries means 3 calls.
            val backStackCount = it.backStackEntryCount
            for (i in 0 until backStackCount) {
                it.popBackStack()
            }
        }
    }

    /**
     * The new activity is started before finishAffinity, so the task is never left empty. With
     * clearBackStack true, the current activity and those below it in the task are finished.
     */
    override fun startActivity(activityClass: Class<out Activity>, clearBackStack: Boolean) {
        fragmentActivity?.apply {
            startActivity(Intent(this, activityClass))
        }
        if (clearBackStack) {
            fragmentActivity?.finishAffinity()
        }
    }

    override fun startActivity(intent: Intent) {
        // No ActivityNotFoundException handling here, so callers must catch it if needed.
        fragmentActivity?.startActivity(intent)
    }

    override fun navigateFragment(action: NavDirections) {
        try {
            // A null fragment or a fragment without a view, such as before onCreateView or after
            // onDestroyView, skips navigation.
            fragment?.view?.also {
                val navController = it.findNavController()
                navController.navigate(action)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
