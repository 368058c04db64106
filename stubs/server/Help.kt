// Stand-in backend: the endpoints of help and subscription (help/*, profile/get-notify, profile/set-notify, profile/check-subscribe).
package standin

import com.android.billingclient.api.StandInStore

private val notifyFields = listOf("ntfNews", "ntfDocument", "ntfContact", "ntfMessage", "ntfUpdate", "ntfCalendar")

/** Subscriptions the server has verified: purchase token → the user it is bound to. */
class HelpState {
    val subscriptions = mutableMapOf<String, Int>()
}

fun helpRoutes(server: StandInServer) = with(server) {
    route("GET", "help/get-news-list") { mapOf("list" to list("news")) }
    route("GET", "help/get-faq-list") { mapOf("list" to list("faq")) }
    route("GET", "profile/get-notify") { call ->
        val user = call.user
        notifyFields.associateWith { user[it]?.asInt ?: 0 }
    }
    route("POST", "profile/set-notify") { call ->
        val user = call.user
        notifyFields.forEach { field -> call.optInt(field)?.let { user.addProperty(field, it) } }
        StandInServer.message("Настройки уведомлений сохранены")
    }
    // The server asks the store about the token, as the real one asks Google Play: only a purchase
    // the store stand-in issued (for this product) passes, and a token serves one user only.
    route("POST", "profile/check-subscribe") { call ->
        val userId = call.userId
        val token = call.string("token")
        val productId = call.string("product_id")
        val subscriptions = store("help") { HelpState() }.subscriptions
        StandInStore.purchases.firstOrNull { it.purchaseToken == token && productId in it.skus }
            ?: throw ApiFailure(400, "Подписка не найдена")
        if (subscriptions.getOrPut(token) { userId } != userId) throw ApiFailure(400, "Подписка оформлена другим пользователем")
        mapOf("result" to true, "message" to "Подписка активна")
    }
}
