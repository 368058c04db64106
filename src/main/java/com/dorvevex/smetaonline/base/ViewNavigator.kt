/*
 * Declares the navigation contract that screens call to move around the app. It starts with
 * generic operations: following Navigation component directions, closing the current view,
 * clearing the back stack, starting activities and opening URLs. After those comes one method per
 * destination, each taking the model objects that screen needs, such as an outlay with its type or
 * a work section. Several parameters carry default values.
 */
package com.dorvevex.smetaonline.base

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections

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

import java.io.File
import java.util.ArrayList

interface ViewNavigator {
    fun navigateFragment(directions: NavDirections)
    fun closeView()
    fun clearBackStack()
    /**
     * Kotlin does not let an overriding function restate a default value, so hideToolbar defaults
     * to false for every implementation through this declaration.
     */
    fun showFragmentWrapperActivity(context: Context, fragment: Fragment, hideToolbar: Boolean = false)
    fun startActivity(intent: Intent)
    /**
     * Overloads startActivity by argument type: the other variant takes a ready-made Intent, while
     * this one takes only the activity class plus a clearBackStack flag that defaults to false.
     */
    fun startActivity(activityClass: Class<out Activity>, clearBackStack: Boolean = false)
    fun openUrlInBrowser(url: String)

    //Activities
    fun showPdfFile(pdfFile: File)
    fun showUploadFilesView(selectedUserStatus: SimplePickItem?)

    //Auth
    fun showSignInView()
    fun showSignUpView()
    fun showFillUserInfoView(selectedUserStatus: SimplePickItem)
    fun showMainView()

    //Main view
    fun showMainTabView()
    fun showChangeRoleView()
    fun showMenuTabView()
    fun showDeveloperContactsView()
    fun showNewsView()
    fun showSettingsView()
    fun showAboutView()
    fun showCategoriesEditorView()
    fun showRegionsEditorView()
    fun showWorksEditorView()
    fun showSectionEditorView()
    fun showMaterialsEditorView()
    fun showNotificationsView()
    fun showNotificationsSettingsView()

    fun showContactsTabView()
    fun showContactsSearchView()
    fun showContactRequestsFragment()

    fun showChatsTabView()
    fun showUserDetailsView(smetaUser: SmetaUser)
    fun showEditUserInfoView(smetaUser: SmetaUser)
    fun showEditSignUpInfoView(smetaUser: SmetaUser)
    fun showInviteToChatContacts(groupChat: GroupChat)
    fun showChatDetailsView(groupChat: GroupChat)

    fun showDocumentsTabView()
    fun showCreateOutlayView(outlayType: OutlayType)
    fun showOutlaysView(outlayType: OutlayType)
    fun showEditOutlayView(outlay: Outlay, outlayType: OutlayType)
    fun showOutlayDetailsView(outlay: Outlay, outlayType: OutlayType)
    /**
     * Both arguments default to null, so a caller may pass an outlay id, a list of generated
     * documents, both or neither.
     */
    fun showDocumentsView(outlayId: Int? = null, documents: ArrayList<GenerateDocumentResult>? = null)
    fun showCreateTemplateFragment()

    //Fragments
    fun showWorkSectionsView(outlay: Outlay, outlayType: OutlayType)
    fun showWorkListFragment(outlay: Outlay, workSection: WorkSection, outlayType: OutlayType)
    fun showWorkDetailsFragment(outlay: Outlay, outlayWork: OutlayWork)
    fun showWorkEditCostView(outlayWork: OutlayWork)
    /**
     * All three arguments default to null, so a caller passes only the items it has.
     */
    fun showWorkAddOrEditView(outlayWork: OutlayWork? = null, category: SimplePickItem? = null, workSection: WorkSection? = null)
    fun showMaterialListFragment(outlay: Outlay, workSection: WorkSection)
    fun showMaterialDetailsFragment(outlay: Outlay, outlayWork: OutlayWork)
    fun showMaterialEditCostView(material: OutlayMaterial)
    /**
     * Only outlayMaterial is optional; category, section, work and formula must always be
     * supplied.
     */
    fun showMaterialAddOrEditView(category: SimplePickItem, workSection: WorkSection, outlayWork: OutlayWork, materialFormula: MaterialFormula, outlayMaterial: OutlayMaterial? = null)
    fun showEditRelatedWorkView(outlayWork: OutlayWork, category: SimplePickItem)
    fun showFAQView()
}
