/*
 * Checks single menu-area rules one at a time, sharing resetMenuArea and the helpers from
 * MenuJobsTest: push type parsing, which old purchases consumeAllPurchases touches, the bell
 * counting only unread rows, and the subscription flag after the server rejects a token.
 */
package com.dorvevex.smetaonline

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInStore
import com.dorvevex.smetaonline.data.models.PushType
import com.dorvevex.smetaonline.data.models.SmetaNotification
import com.dorvevex.smetaonline.fragments.menu.settings.SettingsFragment
import com.dorvevex.smetaonline.util.billing.consumeAllPurchases
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MenuRulesTest {
    @Before
    fun reset() = resetMenuArea()

    @Test
    fun pushTypeFromValueFallsBackToUnknown() {
        // Both an unlisted value ("chat") and null fall back to UNKNOWN.
        assertEquals(listOf(PushType.MESSAGE, PushType.APPROVE_CONTACT, PushType.UNKNOWN, PushType.UNKNOWN),
            listOf("message", "approveContact", "chat", null).map { PushType.from(it) })
    }

    @Test
    fun onlyPurchasesWithinTheRestoreWindowAreConsumedOrAcknowledged() {
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        val day = 24 * 3600 * 1000L
        fun bought(token: String, type: String, daysAgo: Int) =
            Purchase(token, arrayListOf("item"), type, System.currentTimeMillis() - daysAgo * day).also { StandInStore.purchases.add(it) }
        bought("item-2", BillingClient.SkuType.INAPP, 2)
        bought("item-4", BillingClient.SkuType.INAPP, 4)
        val recent = bought("subs-2", BillingClient.SkuType.SUBS, 2)
        val old = bought("subs-4", BillingClient.SkuType.SUBS, 4)
        BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build().consumeAllPurchases()
        // Traced: item-2 is in-app and 2 days old, so it is consumed and removed. item-4 is 4 days
        // old and is left alone. Subscriptions are never removed by consuming, so subs-2 and
        // subs-4 both stay.
        assertEquals(listOf("item-4", "subs-2", "subs-4"), StandInStore.purchases.map { it.purchaseToken })
        // Only the 2-day subscription is acknowledged, which puts the window's edge between 2 and
        // 4 days.
        assertEquals(listOf(true, false), listOf(recent.isAcknowledged, old.isAcknowledged))
    }

    @Test
    fun bellCountsOnlyUnreadNotifications() {
        Thread {
            // One row is stored as read and two as unread, so the badge should show "2".
            notificationsDao.insertNotification(SmetaNotification(Calendar.getInstance(), PushType.NEWS, body = "прочитано", isRead = true))
            notificationsDao.insertNotification(SmetaNotification(PushType.DOCUMENT, "документ"))
            notificationsDao.insertNotification(SmetaNotification(PushType.CALENDAR, "встреча"))
        }.apply { start(); join() }
        val main = mainAs()
        settle { main.bellBadge() == "2" }
    }

    @Test
    fun aFailedServerCheckTurnsTheSubscriptionOff() {
        // The token is registered to another user before the app checks it, so the server check
        // fails for the signed-in user.
        verifiedSubscriptions["bought-by-other"] = seedUser(email = "other@example.com")
        val main = mainAs()
        // Turned on first so that the test can see the failed check turn it off.
        storage.setSubscribeActive(true)
        main.fromMenu<SettingsFragment>(R.id.settingsLinearLayout)
        StandInStore.purchases.add(subscriptionPurchase("bought-by-other"))
        assertEquals("Подписка оформлена другим пользователем", toastAfter { main.click(R.id.restorePurchaseTextView) })
        assertFalse(storage.isSubscribeActive)
    }
}
