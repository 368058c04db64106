// Stand-in backend: the account endpoints (profile/*, general/*, email-exist, attachment/*).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The user's profile as profile/get answers it: the stored fields plus names and file URLs. */
fun StandInServer.profileOf(user: JsonObject): JsonObject = user.deepCopy().apply {
    addProperty("roleName", nameIn("roles", get("role")?.asInt))
    addProperty("accountStatusName", nameIn("statuses", get("accountStatus")?.asInt))
    attachments.values.filter { it["userId"].asInt == user["id"].asInt }.forEach {
        when (it["type"].asString) {
            "avatar" -> addProperty("avatarUrl", it["url"].asString)
            "logo" -> addProperty("logoUrl", it["url"].asString)
        }
    }
}

private fun StandInServer.login(userId: Int): Map<String, String> {
    val token = java.util.UUID.randomUUID().toString()
    tokens[token] = userId
    return mapOf("token" to token)
}

private fun StandInServer.findByEmail(email: String) =
    users.values.firstOrNull { it["email"].asString.equals(email.trim(), ignoreCase = true) }

fun accountRoutes(server: StandInServer) = with(server) {
    route("POST", "profile/login") { call ->
        val user = findByEmail(call.string("email"))
        if (user == null || passwords[user["id"].asInt] != call.string("password"))
            throw ApiFailure(400, "Неверный email или пароль")
        call.optString("deviceToken")?.let { user.addProperty("deviceToken", it) }
        login(user["id"].asInt)
    }
    route("POST", "profile/signup") { call ->
        val email = call.string("email")
        if (findByEmail(email) != null) throw ApiFailure(400, "Пользователь с таким email уже зарегистрирован")
        val id = nextId()
        users[id] = JsonObject().apply {
            addProperty("id", id)
            addProperty("email", email.trim())
            listOf("phone", "firstName", "middleName", "lastName").forEach { addProperty(it, call.string(it)) }
            addProperty("role", call.int("accountType"))
            addProperty("accountStatus", call.int("accountStatus"))
            addProperty("currencyId", call.int("currencyId"))
            listOf("ntfNews", "ntfDocument", "ntfContact", "ntfMessage", "ntfUpdate", "ntfCalendar").forEach { addProperty(it, 1) }
        }
        passwords[id] = call.string("password")
        login(id)
    }
    route("POST", "profile/reset-password") { call ->
        val email = call.string("email")
        findByEmail(email) ?: throw ApiFailure(400, "Пользователь с таким email не найден")
        StandInServer.message("Инструкция по восстановлению пароля отправлена на $email")
    }
    route("GET", "profile/get") { call -> profileOf(call.user) }
    route("POST", "profile/edit-person") { call ->
        val user = call.user
        listOf("name", "address", "aboutPerson", "otherInfo").forEach { user.addProperty(it, call.string(it)) }
        StandInServer.message("Данные сохранены")
    }
    route("POST", "profile/edit-firm") { call ->
        val user = call.user
        user.addProperty("firmName", call.string("name"))
        user.addProperty("firmAddress", call.string("address"))
        listOf("position", "ogrn", "inn", "kpp", "bank", "account", "corrAccount", "bik", "okpo").forEach { user.addProperty(it, call.string(it)) }
        StandInServer.message("Реквизиты сохранены")
    }
    route("POST", "profile/change-role") { call ->
        call.user.addProperty("role", call.int("role"))
        StandInServer.message("Роль изменена")
    }
    route("POST", "profile/change-status") { call ->
        call.user.addProperty("accountStatus", call.int("status"))
        StandInServer.message("Статус изменён")
    }
    route("GET", "email-exist") { call ->
        mapOf("data" to mapOf("result" to (findByEmail(call.string("email")) != null)))
    }
    route("GET", "general/get-role-list") { mapOf("list" to list("roles")) }
    route("GET", "general/get-status-list") { mapOf("list" to list("statuses")) }
    route("GET", "general/get-currency-list") { mapOf("list" to list("currencies")) }
    route("GET", "general/get-unit-list") { mapOf("list" to list("units")) }
    route("GET", "general/get-agreement") { mapOf("text" to data["agreement"].asString) }
    route("GET", "attachment/get-list") { call ->
        val userId = call.userId
        mapOf("list" to JsonArray().apply { attachments.values.filter { it["userId"].asInt == userId }.forEach { add(it) } })
    }
    route("POST", "attachment/upload") { call ->
        val userId = call.userId
        val type = call.string("type")
        val bytes = call.files["attachment"] ?: throw ApiFailure(400, "Файл не передан")
        // A new file of a type replaces the user's earlier one.
        attachments.values.removeIf { it["userId"].asInt == userId && it["type"].asString == type }
        val id = nextId()
        fileBytes[id] = bytes
        val attachment = JsonObject().apply {
            addProperty("id", id)
            addProperty("userId", userId)
            addProperty("type", type)
            addProperty("url", "${url}files/$id")
        }
        attachments[id] = attachment
        attachment.deepCopy().apply { addProperty("message", "Файл загружен") }
    }
}
