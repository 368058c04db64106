/*
 * Drives the app's menu area end to end under Robolectric. The top-level helpers reach the
 * notifications table, the server's record of verified purchase tokens, the messaging service and
 * the system notifications the app posted. The test class then covers news, FAQ, settings,
 * developer mail, push handling and subscription purchase and restore. Every test starts from
 * resetMenuArea, so notification counts and store contents begin empty. Push tests hand a message
 * straight to SmetaMessagingService and check what it posts, what it stores and which events it
 * sends. Purchase tests add or complete purchases in StandInStore, then check
 * storage.isSubscribeActive and the user the server recorded for each token.
 */
package com.dorvevex.smetaonline

import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInStore
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.activities.signin.SignInActivity
import com.dorvevex.smetaonline.activities.splash.SplashActivity
import com.dorvevex.smetaonline.custom.CountDrawable
import com.dorvevex.smetaonline.data.NewMessageEvent
import com.dorvevex.smetaonline.data.SmetaMessagingService
import com.dorvevex.smetaonline.data.UpdateContactListEvent
import com.dorvevex.smetaonline.data.models.PushType
import com.dorvevex.smetaonline.data.models.UserProfile
import com.dorvevex.smetaonline.data.provider.DatabaseProvider
import com.dorvevex.smetaonline.data.provider.ObjectMapperProvider
import com.dorvevex.smetaonline.fragments.menu.DeveloperContactsFragment
import com.dorvevex.smetaonline.fragments.menu.faq.FAQFragment
import com.dorvevex.smetaonline.fragments.menu.news.NewsFragment
import com.dorvevex.smetaonline.fragments.menu.notifications.NotificationsFragment
import com.dorvevex.smetaonline.fragments.menu.settings.SettingsFragment
import com.dorvevex.smetaonline.fragments.menu.settings.about.AboutFragment
import com.dorvevex.smetaonline.fragments.menu.settings.notifications.NotificationsSettingsFragment
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.HelpState
import standin.profileOf

/**
 * A getter, not a stored value: every read builds a new DatabaseProvider and asks it for appDao
 * again.
 */
internal val notificationsDao get() = DatabaseProvider().value.appDao()
/**
 * Subscribes on the io scheduler and blocks the calling thread until the list arrives, so it can
 * be polled inside a settle condition.
 */
internal fun storedNotifications() = notificationsDao.getNotifications().subscribeOn(Schedulers.io()).blockingGet()
/**
 * Maps a purchase token to a user id on the server side. Tests compare its values with user ids to
 * see who a token was verified for, and one test writes to it up front so that a token already
 * belongs to another user.
 */
internal val verifiedSubscriptions get() = server.store("help") { HelpState() }.subscriptions

/** Resets what the menu area keeps outside the server: the store and the notifications table. */
internal fun resetMenuArea() {
    server.reset()
    StandInStore.reset()
    // The delete runs on its own thread, and join() holds the test until the table is empty;
    // MenuRulesTest inserts rows the same way.
    Thread { notificationsDao.deleteNotifications() }.apply { start(); join() }
}

/** Opens the menu tab and the screen its row [row] leads to. */
internal inline fun <reified T : Fragment> MainActivity.fromMenu(row: Int): T {
    // Page 4 is also the page that a news notification's intent opens in
    // pushesOfEachKindReachTheirPlace.
    showTab(4)
    click(row)
    // The cast below comes only after the condition holds, so it cannot meet the previous fragment
    // while the new one is still being swapped in.
    settle { screen(R.id.menuTab) is T }
    return screen(R.id.menuTab) as T
}

/** The count on the main tab's bell. */
internal fun MainActivity.bellBadge(): String? {
    // Gives null when the toolbar menu has no items or the first item's icon has no CountDrawable
    // under ic_badge; toolbar!! throws if there is no toolbar at all.
    val bell = toolbar!!.menu.takeIf { it.size() > 0 }?.getItem(0) ?: return null
    val badge = (bell.icon as LayerDrawable).findDrawableByLayerId(R.id.ic_badge) as? CountDrawable ?: return null
    // Reads the private mCount field by reflection. A renamed field throws NoSuchFieldException,
    // and a null count fails the cast to String.
    return CountDrawable::class.java.getDeclaredField("mCount").apply { isAccessible = true }.get(badge) as String
}

/**
 * setupService creates the service and runs onCreate. onMessageReceived is then called on the test
 * thread, with the pairs as the message's data map.
 */
internal fun deliverPush(vararg data: Pair<String, String>) =
    Robolectric.setupService(SmetaMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf(*data)))

/**
 * Every notification posted so far through the shadowed NotificationManager, oldest first.
 */
internal val shownNotifications
    get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

/**
 * Uses the current time, so the purchase counts as recent; MenuRulesTest shows that a subscription
 * 2 days old is still acknowledged and one 4 days old is not.
 */
internal fun subscriptionPurchase(token: String) =
    Purchase(token, arrayListOf(SettingsFragment.SUBSCRIPTION_NAME), BillingClient.SkuType.SUBS, System.currentTimeMillis())

/**
 * Reads only the rows the RecyclerView has attached as children, which is why callers first wait
 * for childCount to reach the expected number.
 */
private fun RecyclerView.menuTexts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

/**
 * Registered with EventBus, which dispatches to each on overload by its parameter type; events are
 * kept in arrival order.
 */
class PushEventCatcher {
    val events = mutableListOf<Any>()
    @Subscribe fun on(event: NewMessageEvent) { events += event }
    @Subscribe fun on(event: UpdateContactListEvent) { events += event }
}

@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {
    @Before
    fun reset() = resetMenuArea()

    @Test
    fun g2NewsNewestFirst() {
        val main = mainAs()
        main.fromMenu<NewsFragment>(R.id.newsLinearLayout)
        val list = main.findViewById<RecyclerView>(R.id.newsRecyclerView)
        settle { list.childCount == 2 }
        // The expected order is newest first, as the test name states; the titles come from the
        // server's news.
        assertEquals(listOf("Новые регионы", "Сметы в PDF"), list.menuTexts(R.id.titleTextView))
    }

    @Test
    fun g3FaqOpensTheTappedAnswer() {
        val main = mainAs()
        main.fromMenu<FAQFragment>(R.id.helpLinearLayout)
        val list = main.findViewById<RecyclerView>(R.id.faqRecyclerView)
        settle { list.childCount == 2 }
        assertEquals(listOf("Как создать смету?", "Как пригласить заказчика?"), list.menuTexts(R.id.question))
        // Tapping the second row's body should reveal its answer. The condition scans every row
        // rather than index 1 because rows may be rebound after the click.
        list.getChildAt(1).findViewById<View>(R.id.faqBody).performClick()
        settle { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.answer) }
            .any { it.visibility == View.VISIBLE && it.text.startsWith("Найдите его") } }
    }

    @Test
    fun g5SettingsOpenAboutStoreAndPolicy() {
        val main = mainAs()
        main.fromMenu<SettingsFragment>(R.id.settingsLinearLayout)
        main.click(R.id.rateAppTextView)
        // nextStartedActivity removes each intent as it is read, so every click's intent is
        // checked in the order the clicks happened.
        assertEquals("market://details?id=com.dorvevex.smetaonline", shadowOf(main).nextStartedActivity.dataString)
        main.click(R.id.privacyPolicyTextView)
        val policy = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://policies.google.com/privacy?hl=ru", policy.action to policy.dataString)
        main.click(R.id.aboutAppTextView)
        settle { main.screen(R.id.menuTab) is AboutFragment }
    }

    @Test
    fun g6PushSwitchIsSentAndStored() {
        val main = mainAs()
        main.fromMenu<SettingsFragment>(R.id.settingsLinearLayout)
        main.click(R.id.pushNotificationsTextView)
        settle { main.screen(R.id.menuTab) is NotificationsSettingsFragment }
        val news = main.findViewById<Switch>(R.id.notificationNewsSwitch)
        // The news switch starts off for a new profile.
        assertFalse(news.isChecked)
        news.performClick()
        settle { storage.readMyProfile()!!.ntfNews == 1 }
        val user = server.users.values.single()
        assertEquals(1, user["ntfNews"].asInt)
        // The server user now has ntfNews=1 but no ntfDocument key at all, so the update carried
        // only the flag that was toggled.
        assertFalse(user.has("ntfDocument"))
    }

    @Test
    fun g9MailToTheDeveloper() {
        val main = mainAs()
        main.fromMenu<DeveloperContactsFragment>(R.id.developerContactsLinearLayout)
        main.click(R.id.developerFeedbackTextView)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.feedbackContainer).visibility)
        main.type(R.id.subjectEditText, "Ошибка в смете")
        main.type(R.id.bodyEditText, "Не считается итог")
        main.click(R.id.sendImageView)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real mail intent in EXTRA_INTENT; the subject and body are the
        // texts typed above.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto", "feedback@contact.example", "Ошибка в смете", "Не считается итог"),
            listOf(mail.action, mail.data!!.scheme, mail.data!!.schemeSpecificPart, mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_TEXT)))
    }

    @Test
    fun g4ChatPushIsNotifiedListedAndCountedOnTheBell() {
        val main = mainAs()
        deliverPush("type" to "message", "title" to "Иван Петров", "body" to "Смета готова", "chatId" to "7",
            "message" to """{"id":3,"message":"Смета готова"}""")
        val shown = shownNotifications.single()
        assertEquals("Иван Петров", shadowOf(shown).contentTitle)
        // The chatId arrived as the string "7" and reaches the content intent as the int extra 7;
        // -1 would show it is missing.
        assertEquals(7, shadowOf(shown.contentIntent).savedIntent.getIntExtra("CHAT_ID_EXTRA", -1))
        settle { main.bellBadge() == "1" }

        // Opens the notifications list through the bell menu item, just as a tap would.
        main.toolbar!!.menu.performIdentifierAction(main.toolbar!!.menu.getItem(0).itemId, 0)
        settle { main.screen(R.id.mainTab) is NotificationsFragment }
        val list = main.findViewById<RecyclerView>(R.id.notificationsRecyclerView)
        settle { list.childCount == 1 }
        assertEquals(listOf("Смета готова"), list.menuTexts(R.id.bodyTextView))
        // Opening the list marks the stored row as read. The next line shows that a read item
        // stays in the list; only the badge falls to "0" after going back.
        settle { storedNotifications().single().isRead }
        assertEquals(listOf("Смета готова"), list.menuTexts(R.id.bodyTextView))
        main.onBackPressed()
        settle { main.bellBadge() == "0" }
    }

    @Test
    fun pushesOfEachKindReachTheirPlace() {
        // EventBus.getDefault() is shared across the whole JVM, so the finally block unregisters
        // the catcher even when an assertion fails.
        val catcher = PushEventCatcher().also { EventBus.getDefault().register(it) }
        try {
            deliverPush("type" to "message", "body" to "Сегодня", "chatId" to "8", "message" to """{"id":4,"message":"Сегодня"}""")
            val message = catcher.events.filterIsInstance<NewMessageEvent>().single()
            // The chat id comes from the chatId field, and the text is parsed from the JSON in the
            // message field.
            assertEquals(8 to "Сегодня", message.chatId to message.chatMessage.message)
            deliverPush("type" to "inviteContact", "body" to "Ольга хочет добавить вас в контакты")
            assertEquals(1, catcher.events.filterIsInstance<UpdateContactListEvent>().size)
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
        // Sent after unregistering, so this news push adds nothing to catcher.events.
        deliverPush("type" to "news", "title" to "Новые регионы", "body" to "Цены по Тверской области")
        // associateBy keeps the last intent for each PUSH_TYPE_EXTRA value; the message push's
        // intent is not checked here.
        val byType = shownNotifications.map { shadowOf(it.contentIntent).savedIntent }
            .associateBy { it.getSerializableExtra("PUSH_TYPE_EXTRA") as? PushType }
        assertTrue(byType.containsKey(PushType.INVITE_CONTACT))
        // Starting MainActivity with the news notification's intent selects page 4, the page
        // fromMenu shows.
        assertEquals(4, mainAs(intent = byType.getValue(PushType.NEWS)).tabs.currentItem)
        settle { storedNotifications().size == 3 }
        // Each of the three pushes is stored once, whatever its type.
        assertEquals(setOf(PushType.MESSAGE, PushType.INVITE_CONTACT, PushType.NEWS), storedNotifications().map { it.pushType }.toSet())
    }

    @Test
    fun splashCheckIsOffWithoutPurchaseAndOnWithOne() {
        val id = seedUser().also { signIn(it) }
        // Stores the profile locally in the same JSON shape the server returns, read through the
        // app's own Gson.
        storage.writeMyProfile(ObjectMapperProvider().value.fromJson(server.profileOf(server.users[id]!!), UserProfile::class.java))
        // Both splash runs end on SignInActivity; only the subscription flag and the server's
        // record change between them.
        assertEquals(SignInActivity::class.java.name, open(SplashActivity::class.java).started().component!!.className)
        assertFalse(storage.isSubscribeActive)

        StandInStore.purchases.add(subscriptionPurchase("bought-earlier"))
        assertEquals(SignInActivity::class.java.name, open(SplashActivity::class.java).started().component!!.className)
        assertTrue(storage.isSubscribeActive)
        // The splash check sent the earlier token to the server, which recorded it for the
        // signed-in user.
        assertEquals(id, verifiedSubscriptions["bought-earlier"])
    }

    @Test
    fun g7BuyingTurnsTheSubscriptionOnAfterTheServerCheck() {
        // Offered before the activity starts, so the settings screen finds the product and shows
        // the subscribe block.
        StandInStore.offer(SettingsFragment.SUBSCRIPTION_NAME, BillingClient.SkuType.SUBS, "299 ₽")
        val main = mainAs()
        main.fromMenu<SettingsFragment>(R.id.settingsLinearLayout)
        val block = main.findViewById<View>(R.id.subscribeContainer)
        settle { block.visibility == View.VISIBLE }
        main.click(R.id.subscribeTextView)
        // The click only opens the purchase flow, so nothing is active until the purchase is
        // completed.
        assertFalse(storage.isSubscribeActive)
        // Completing calls the client's listener at once. The app then verifies the token with the
        // server before it turns the flag on, hides the block and acknowledges the purchase.
        val purchase = StandInStore.completePendingPurchase()!!
        settle { storage.isSubscribeActive }
        assertEquals(View.GONE, block.visibility)
        assertTrue(purchase.isAcknowledged)
        assertEquals(server.users.keys.single(), verifiedSubscriptions[purchase.purchaseToken])
    }

    @Test
    fun g8RestoreFindsNothingThenAnEarlierPurchase() {
        val main = mainAs()
        main.fromMenu<SettingsFragment>(R.id.settingsLinearLayout)
        // With an empty store, restore shows subscribe_not_found and leaves the flag off.
        assertEquals(main.getString(R.string.subscribe_not_found), toastAfter { main.click(R.id.restorePurchaseTextView) })
        assertFalse(storage.isSubscribeActive)

        StandInStore.purchases.add(subscriptionPurchase("bought-earlier"))
        assertEquals("Подписка активна", toastAfter { main.click(R.id.restorePurchaseTextView) })
        assertTrue(storage.isSubscribeActive)
    }
}
