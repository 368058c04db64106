// Stand-in backend: the endpoints of contacts and chats (contact/*, chat/*).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** What the contacts area keeps: requests, contact pairs, users' templates, chats, chat invites and messages. */
class Contacts {
    /** Contact requests as "from/to". */
    val invites = mutableSetOf<Pair<Int, Int>>()
    /** Contact pairs, smaller id first. */
    val friends = mutableSetOf<Pair<Int, Int>>()
    /** Templates by id, each with the ownerId that made it. */
    val templates = mutableMapOf<Int, JsonObject>()
    /** Chats by id, each with the memberIds of its users. */
    val chats = mutableMapOf<Int, JsonObject>()
    /** Chat invites by id: chatId, fromUserId, toUserId. */
    val chatInvites = mutableMapOf<Int, JsonObject>()
    /** Messages in the order sent: id, chatId, userId, message, created. */
    val messages = mutableListOf<JsonObject>()
}

/** Messages in one page of chat/get-message-list. */
private const val MESSAGE_PAGE = 20

private val StandInServer.contacts get() = store("contacts") { Contacts() }

private fun pair(a: Int, b: Int) = if (a < b) a to b else b to a

/** FriendStatus code of [other] as [viewer] sees it: 1 invited by them, 2 invited by viewer, 3 contacts, 4 none. */
private fun StandInServer.friendStatus(viewer: Int, other: Int) = when {
    pair(viewer, other) in contacts.friends -> "3"
    (other to viewer) in contacts.invites -> "1"
    (viewer to other) in contacts.invites -> "2"
    else -> "4"
}

/** Another user as [viewer] sees them: the profile and its friendStatus. */
private fun StandInServer.contactOf(viewer: Int, user: JsonObject) = profileOf(user).apply {
    remove("deviceToken")
    addProperty("friendStatus", friendStatus(viewer, user["id"].asInt))
}

private fun StandInServer.templateJson(template: JsonObject) = template.deepCopy().apply {
    addProperty("template", true)
    addProperty("roleName", nameIn("roles", get("role")?.asInt))
    addProperty("accountStatusName", nameIn("statuses", get("accountStatus")?.asInt))
}

private fun Call.otherUser(name: String) = server.users[int(name)]?.takeIf { it["id"].asInt != userId } ?: throw ApiFailure(404, "Пользователь не найден")

private fun Call.template(name: String = "id") =
    server.contacts.templates[int(name)]?.takeIf { it["ownerId"].asInt == userId } ?: throw ApiFailure(404, "Шаблон не найден")

private fun Call.chat(name: String) =
    server.contacts.chats[int(name)]?.takeIf { userId in it.memberIds() } ?: throw ApiFailure(404, "Чат не найден")

private fun JsonObject.memberIds() = getAsJsonArray("memberIds").map { it.asInt }

private fun StandInServer.chatJson(chat: JsonObject) = JsonObject().apply {
    addProperty("id", chat["id"].asInt)
    addProperty("name", chat["name"].asString)
    add("users", JsonArray().apply { chat.memberIds().mapNotNull { users[it] }.forEach { add(profileOf(it).apply { remove("deviceToken") }) } })
}

private fun StandInServer.messageJson(message: JsonObject) = message.deepCopy().apply {
    users[get("userId").asInt]?.let { add("user", profileOf(it).apply { remove("deviceToken") }) }
}

private fun jsonList(items: List<JsonObject>) = JsonArray().apply { items.forEach { add(it) } }

fun contactRoutes(server: StandInServer) = with(server) {
    route("GET", "contact/get-profile") { call ->
        if (call.optInt("isTemplate") == 1) templateJson(call.template())
        else contactOf(call.userId, call.otherUser("id"))
    }
    route("GET", "contact/get-list") { call ->
        val me = call.userId
        val list = users.values.filter { pair(me, it["id"].asInt) in contacts.friends }.map { contactOf(me, it) }.toMutableList()
        if (call.optInt("withTemplates") == 1) list += contacts.templates.values.filter { it["ownerId"].asInt == me }.map { templateJson(it) }
        mapOf("list" to jsonList(list))
    }
    route("GET", "contact/get-invite-list") { call ->
        val me = call.userId
        mapOf("list" to jsonList(users.values.filter { (it["id"].asInt to me) in contacts.invites }.map { contactOf(me, it) }))
    }
    route("GET", "contact/find-candidate") { call ->
        val me = call.userId
        val query = call.optString("query")?.trim()?.lowercase() ?: ""
        val found = users.values.filter { it["id"].asInt != me }.filter { user ->
            listOf("firstName", "lastName", "middleName", "email", "phone").any { user[it]?.asString?.lowercase()?.contains(query) == true }
        }
        mapOf("list" to jsonList(found.map { contactOf(me, it) }))
    }
    route("POST", "contact/add-invite") { call ->
        val me = call.userId
        val other = call.otherUser("userId")["id"].asInt
        if (friendStatus(me, other) != "4") throw ApiFailure(400, "Заявка уже есть или пользователь уже в контактах")
        contacts.invites += me to other
        StandInServer.message("Заявка отправлена")
    }
    route("POST", "contact/approve-invite") { call ->
        val me = call.userId
        val from = call.otherUser("fromUserId")["id"].asInt
        if (!contacts.invites.remove(from to me)) throw ApiFailure(404, "Заявка не найдена")
        contacts.friends += pair(me, from)
        StandInServer.message("Пользователь добавлен в контакты")
    }
    route("POST", "contact/delete-invite") { call ->
        val me = call.userId
        val other = call.otherUser("id")["id"].asInt
        if (!contacts.invites.remove(other to me) && !contacts.invites.remove(me to other)) throw ApiFailure(404, "Заявка не найдена")
        StandInServer.message("Заявка удалена")
    }
    route("POST", "contact/delete") { call ->
        if (!contacts.friends.remove(pair(call.userId, call.otherUser("id")["id"].asInt))) throw ApiFailure(404, "Пользователь не в контактах")
        StandInServer.message("Пользователь удалён из контактов")
    }
    route("POST", "contact/add-template") { call ->
        val id = nextId()
        contacts.templates[id] = JsonObject().apply {
            addProperty("id", id)
            addProperty("ownerId", call.userId)
            listOf("email", "phone", "firstName", "middleName", "lastName").forEach { addProperty(it, call.string(it)) }
            addProperty("role", call.int("accountType"))
            addProperty("accountStatus", call.int("accountStatus"))
        }
        StandInServer.message("Шаблон создан")
    }
    route("POST", "contact/edit-template") { call ->
        val template = call.template()
        // Each form of the app sends its own subset of fields (see SmetaEndpoint.editPersonTemplate and the rest).
        when {
            call.optString("position") != null -> {
                template.addProperty("firmName", call.string("name"))
                template.addProperty("firmAddress", call.string("address"))
                listOf("position", "ogrn", "inn", "kpp", "bank", "account", "corrAccount", "bik", "okpo").forEach { template.addProperty(it, call.string(it)) }
            }
            call.optString("name") != null -> listOf("name", "address", "aboutPerson", "otherInfo").forEach { template.addProperty(it, call.string(it)) }
            call.optString("accountType") != null -> template.addProperty("role", call.int("accountType"))
            else -> template.addProperty("accountStatus", call.int("accountStatus"))
        }
        StandInServer.message("Шаблон сохранён")
    }
    route("POST", "contact/delete-template") { call ->
        contacts.templates.remove(call.template()["id"].asInt)
        StandInServer.message("Шаблон удалён")
    }

    route("GET", "chat/get-list") { call ->
        val me = call.userId
        mapOf("list" to jsonList(contacts.chats.values.filter { me in it.memberIds() }.map { chatJson(it) }))
    }
    route("POST", "chat/create") { call ->
        val id = nextId()
        val chat = JsonObject().apply {
            addProperty("id", id)
            addProperty("name", call.string("name"))
            add("memberIds", JsonArray().apply { add(call.userId) })
        }
        contacts.chats[id] = chat
        chatJson(chat)
    }
    route("GET", "chat/get-invite-list") { call ->
        val me = call.userId
        mapOf("list" to jsonList(contacts.chatInvites.values.filter { it["toUserId"].asInt == me }.map { invite ->
            JsonObject().apply {
                addProperty("id", invite["id"].asInt)
                contacts.chats[invite["chatId"].asInt]?.let { add("chat", chatJson(it)) }
                users[invite["fromUserId"].asInt]?.let { add("fromUser", contactOf(me, it)) }
            }
        }))
    }
    route("POST", "chat/add-invite") { call ->
        val chat = call.chat("chatId")
        val ids = call.string("userIds").trim('[', ']').split(',').mapNotNull { it.trim().toIntOrNull() }.filter { it in users }
        ids.filter { it !in chat.memberIds() && contacts.chatInvites.values.none { i -> i["chatId"] == chat["id"] && i["toUserId"].asInt == it } }.forEach {
            val id = nextId()
            contacts.chatInvites[id] = JsonObject().apply {
                addProperty("id", id); addProperty("chatId", chat["id"].asInt); addProperty("fromUserId", call.userId); addProperty("toUserId", it)
            }
        }
        StandInServer.message("Приглашения отправлены")
    }
    fun Call.invite(name: String) =
        contacts.chatInvites[int(name)]?.takeIf { it["toUserId"].asInt == userId } ?: throw ApiFailure(404, "Приглашение не найдено")
    route("POST", "chat/approve-invite") { call ->
        val invite = call.invite("inviteId")
        contacts.chatInvites.remove(invite["id"].asInt)
        contacts.chats[invite["chatId"].asInt]?.getAsJsonArray("memberIds")?.add(call.userId)
        StandInServer.message("Вы вступили в чат")
    }
    route("POST", "chat/reject-invite") { call ->
        contacts.chatInvites.remove(call.invite("id")["id"].asInt)
        StandInServer.message("Приглашение отклонено")
    }
    route("GET", "chat/get-message-list") { call ->
        val chat = call.chat("chatId")
        val before = call.optInt("lastMessageId") ?: Int.MAX_VALUE
        // The newest page older than lastMessageId, oldest first.
        val page = contacts.messages.filter { it["chatId"] == chat["id"] && it["id"].asInt < before }.takeLast(MESSAGE_PAGE)
        mapOf("list" to jsonList(page.map { messageJson(it) }))
    }
    route("POST", "chat/send-message") { call ->
        val chat = call.chat("chatId")
        val message = JsonObject().apply {
            addProperty("id", nextId())
            addProperty("chatId", chat["id"].asInt)
            addProperty("userId", call.userId)
            addProperty("message", call.string("message"))
            addProperty("created", now())
        }
        contacts.messages += message
        messageJson(message)
    }
}
