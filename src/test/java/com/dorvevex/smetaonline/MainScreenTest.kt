/*
 * Drives the main screen under Robolectric against an in-process server and local storage. mainAs
 * seeds a user, gives it a role, signs it in, stores its profile and then opens MainActivity
 * through the launch flow. The helpers read the screen on top of each bottom tab from that tab's
 * own navigation host. The tests then click through tabs, pushes, profile edits, log out, the
 * subscription gate and dialog recreation. Tabs are addressed by position: 1 holds documents, 3
 * contacts and 4 the menu. The server is reset before each test, so users seeded by mainAs do not
 * carry over between tests.
 */
package com.dorvevex.smetaonline

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.activities.signin.SignInActivity
import com.dorvevex.smetaonline.base.EditTextDialog
import com.dorvevex.smetaonline.data.OpenChatEvent
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.HasRequisitesType
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.PushType
import com.dorvevex.smetaonline.data.models.SimplePickItem
import com.dorvevex.smetaonline.data.models.SmetaNotification
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.data.provider.DatabaseProvider
import com.dorvevex.smetaonline.data.provider.ObjectMapperProvider
import com.dorvevex.smetaonline.fragments.contacts.search.ContactsSearchFragment
import com.dorvevex.smetaonline.fragments.contacts.details.UserDetailsFragment
import com.dorvevex.smetaonline.fragments.main.MainFragment
import com.dorvevex.smetaonline.fragments.main.materialdetails.EditMaterialDialog
import com.dorvevex.smetaonline.fragments.main.outlays.edit.SelectRequisitesDialog
import com.dorvevex.smetaonline.fragments.main.workdetails.CalculatorDialog
import com.dorvevex.smetaonline.fragments.main.workdetails.EditWorkDialog
import com.dorvevex.smetaonline.fragments.main.zone.AddZoneDialog
import com.dorvevex.smetaonline.fragments.menu.MenuFragment
import com.dorvevex.smetaonline.fragments.menu.settings.SettingsFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.profileOf

/** A signed-in user's main screen, reached the way the launcher flow reaches it. */
internal fun mainAs(role: Int = 1, intent: Intent? = null): MainActivity {
    val id = seedUser()
    // The role is set on the server record before sign-in, so the profile built from it below
    // carries it too; role 2 makes the screen start on documents.
    server.users[id]!!.addProperty("role", role)
    signIn(id)
    // The stored profile is parsed from the same JSON the server serves, so storage and server
    // agree on the role.
    storage.writeMyProfile(ObjectMapperProvider().value.fromJson(server.profileOf(server.users[id]!!), UserProfile::class.java))
    // The result is cast, so the flow must end on MainActivity or this throws ClassCastException.
    return Screens.follow(open(MainActivity::class.java, intent)) as MainActivity
}

internal val MainActivity.tabs get() = findViewById<AHBottomNavigation>(R.id.bottomNavigation)

/** The screen on top of the tab whose container is [container]. */
internal fun MainActivity.screen(container: Int): Fragment? =
    (supportFragmentManager.findFragmentById(container) as? NavHostFragment)?.childFragmentManager?.primaryNavigationFragment

internal fun MainActivity.showTab(position: Int) {
    tabs.setCurrentItem(position)
    // Lets pending fragment and navigation work run after the switch before the caller looks at
    // the screen.
    settle { true }
}

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun reset() = server.reset()

    @Test
    fun tabsKeepTheirStacksAndBackPopsThem() {
        val main = mainAs()
        assertTrue(main.screen(R.id.mainTab) is MainFragment)
        main.showTab(4)
        main.click(R.id.settingsLinearLayout)
        settle { main.screen(R.id.menuTab) is SettingsFragment }
        main.showTab(0)
        // Other tab containers are hidden, not removed, which is why Settings is still on top when
        // tab 4 returns.
        assertEquals(View.GONE, main.findViewById<View>(R.id.menuTab).visibility)
        main.showTab(4)
        assertTrue(main.screen(R.id.menuTab) is SettingsFragment)
        // The up arrow shows because Settings sits above Menu in that tab's own stack.
        assertTrue(main.supportActionBar!!.displayOptions and androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP != 0)
        // Back pops inside the current tab first and restores the menu title.
        main.onBackPressed()
        settle { main.screen(R.id.menuTab) is MenuFragment }
        assertEquals(main.getString(R.string.menu_title_menu), main.supportActionBar!!.title)
        main.onBackPressed()
        // On a tab's root, back finishes the activity instead of switching tabs.
        assertTrue(main.isFinishing)
    }

    @Test
    fun pushesOpenTheirTabs() {
        // A DOCUMENT push opens tab 1 and makes its container visible.
        val documents = mainAs(intent = Intent().putExtra("PUSH_TYPE_EXTRA", PushType.DOCUMENT))
        assertEquals(1, documents.tabs.currentItem)
        assertEquals(View.VISIBLE, documents.findViewById<View>(R.id.documentsTab).visibility)
        val chat = mainAs(intent = Intent().putExtra("CHAT_ID_EXTRA", 7))
        assertEquals(2, chat.tabs.currentItem)
        // The chat id is left as a sticky EventBus event, so a chat screen created after the post
        // can still read it.
        assertEquals(7, EventBus.getDefault().getStickyEvent(OpenChatEvent::class.java).chatId)
    }

    @Test
    fun customerRoleStartsOnDocuments() {
        val main = mainAs(role = 2)
        assertEquals(1, main.tabs.currentItem)
        // Role 2 opens on tab 1 and hides the main tab's container entirely.
        assertEquals(View.GONE, main.findViewById<View>(R.id.mainTab).visibility)
    }

    @Test
    fun g1OwnProfileChangesRoleAndStatus() {
        val main = mainAs()
        main.showTab(4)
        main.click(R.id.myProfileLinearLayout)
        settle { main.screen(R.id.menuTab) is UserDetailsFragment }
        // Waits for the loaded profile, whose starting status is "Физическое лицо".
        settle { main.findViewById<android.widget.TextView>(R.id.profileStatusTextView).text.contains("Физическое лицо") }
        main.pickFor(R.id.profileStatusTextView, SimplePickItem(2, "Юридическое лицо"))
        // A new status is saved on the server as accountStatus 2 and then shown.
        settle { server.users.values.single()["accountStatus"].asInt == 2 }
        settle { main.findViewById<android.widget.TextView>(R.id.profileStatusTextView).text.contains("Юридическое лицо") }

        main.pickFor(R.id.profileRoleTextView, SimplePickItem(2, "Заказчик"))
        // A role change restarts MainActivity rather than updating it in place; the new role
        // reaches both server and storage.
        val restarted = main.started()
        assertEquals(MainActivity::class.java.name, restarted.component!!.className)
        assertEquals(2, server.users.values.single()["role"].asInt)
        assertEquals(2, storage.readMyProfile()!!.role)
        val again = Screens.follow(open(MainActivity::class.java, restarted)) as MainActivity
        // The relaunch reads role 2 and opens on documents.
        assertEquals(1, again.tabs.currentItem)
    }

    /** Taps [field], which opens the item picker for a result, and hands [item] back as picked. */
    private fun MainActivity.pickFor(field: Int, item: SimplePickItem) {
        click(field)
        // Checks that the for-result request and the plain launch record name the same picker
        // intent.
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(request.intent, shadowOf(this).nextStartedActivity)
        assertEquals(PickSimpleItemActivity::class.java.name, request.intent.component!!.className)
        // Hands the item back under "selectedItem" with RESULT_OK, as the picker would.
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("selectedItem", item))
    }

    @Test
    fun g10LogOutClearsNotificationsAndStoredLogin() {
        val main = mainAs()
        val dao = DatabaseProvider().value.appDao()
        // The insert runs on its own thread and is joined, so the row exists before the screen is
        // used.
        Thread { dao.insertNotification(SmetaNotification(PushType.NEWS, "Новость")) }.apply { start(); join() }
        main.showTab(4)
        // The menu tab's toolbar items appear only after it settles, so this waits for them; item
        // 0 is log out.
        settle { main.toolbar!!.menu.size() > 0 }
        main.toolbar!!.menu.performIdentifierAction(main.toolbar!!.menu.getItem(0).itemId, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(SignInActivity::class.java.name, main.started().component!!.className)
        assertFalse(storage.isLogin())
        // Reading on the io scheduler with blockingGet keeps the query off the test thread.
        assertTrue(dao.getNotifications().subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet().isEmpty())
    }

    @Test
    fun subscriptionGateBlocksUntilSubscribed() {
        val main = mainAs()
        main.showTab(3)
        // Without a subscription, contact search opens a dialog instead; its positive button sends
        // the user to menu tab 4.
        main.click(R.id.findAndAdContactTextView)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { main.tabs.currentItem == 4 }

        // Setting the flag in storage is enough for the same tap to open the search screen.
        storage.setSubscribeActive(true)
        main.showTab(3)
        main.click(R.id.findAndAdContactTextView)
        settle { main.screen(R.id.contactsTab) is ContactsSearchFragment }
    }

    @Test
    fun dialogsShownWhenTheScreenIsRecreatedCloseInsteadOfCrashing() {
        val work = OutlayWork(101, 11, null, 2, "Штукатурка стен", null, null, 300f, null, workId = 101)
        // Every dialog here takes constructor arguments or callbacks, which a fragment rebuilt by
        // the system cannot get back.
        val dialogs = listOf({ EditTextDialog("Имя", "Имя") }, { AddZoneDialog(1) { _, _, _ -> } }, { CalculatorDialog(work) {} },
            { EditWorkDialog(AddedOutlayWork(11, 101, "Штукатурка стен", 300f)) {} },
            { EditMaterialDialog(OutlayMaterial(501, "Шпаклёвка", 400f, 1, updatePrice = false)) {} },
            { SelectRequisitesDialog(SelectRequisitesDialog.Requisites(HasRequisitesType.FROM_PROFILE)) {} })
        dialogs.forEach { make ->
            val screen = Robolectric.buildActivity(SignInActivity::class.java).setup()
            val dialog = make()
            dialog.show(screen.get().supportFragmentManager, "dialog")
            settle { dialog.dialog?.isShowing == true }
            screen.recreate()
            settle { true }
            // The message is the dialog's class name, so a failure shows which dialog survived
            // recreation.
            assertNull(dialog.javaClass.simpleName, screen.get().supportFragmentManager.findFragmentByTag("dialog"))
        }
    }
}
