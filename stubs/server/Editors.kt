// Stand-in backend: the reference-data editors' endpoints (category/*, region/*, section/*, work/*,
// workprice/*, material/*, materialprice/*) beyond the lists that Estimates.kt serves.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** What the editors keep: the users' own items per list, their names for and hidden flags on items, edited related works. */
class Editors {
    /** List name ("categories", "regions", "sections", "works", "materials") → the users' own items, each with its userId. */
    val own = mutableMapOf<String, MutableList<JsonObject>>()
    /** "userId/list/id" → the user's name for a shared item. */
    val names = mutableMapOf<String, String>()
    /** "userId/list/id" of the items a user hid. */
    val hidden = mutableSetOf<String>()
    /** workId → its related work ids once a user changed them. */
    val related = mutableMapOf<Int, JsonArray>()
}

private val StandInServer.editors get() = store("editors") { Editors() }

/** A list's items: the shared ones of data.json (with edited related works) and everyone's own. */
internal fun StandInServer.editorItems(name: String): List<JsonObject> =
    list(name).map { it.asJsonObject } .map { item -> editors.related[item["id"].asInt]?.let { item.deepCopy().apply { add("related", it) } } ?: item } +
        editors.own[name].orEmpty()

private fun Call.own(name: String) = server.editors.own.getOrPut(name) { mutableListOf() }

private fun Call.find(name: String, id: Int) = server.editorItems(name).firstOrNull { it["id"].asInt == id && (it["userId"] == null || it["userId"].asInt == userId) }
    ?: throw ApiFailure(404, "Не найдено")

private fun Call.mine(name: String, id: Int) = own(name).firstOrNull { it["id"].asInt == id && it["userId"].asInt == userId }
    ?: throw ApiFailure(403, "Можно изменять только свои элементы")

/** An item as the user sees it: with isMy, hide and the user's name for it. */
private fun Call.view(name: String, item: JsonObject) = item.deepCopy().apply {
    val key = "$userId/$name/${item["id"].asInt}"
    addProperty("isMy", item["userId"] != null)
    addProperty("hide", key in server.editors.hidden)
    server.editors.names[key]?.let { addProperty("customName", it) }
}

/** The user's view of a list: the shared items and their own. */
private fun Call.listed(name: String) = server.editorItems(name).filter { it["userId"] == null || it["userId"].asInt == userId }.map { view(name, it) }

private fun Call.name() = string("name").trim().ifEmpty { throw ApiFailure(400, "Не заполнено название") }

/** A user's new item; its id is kept clear of the ids in data.json. */
private fun Call.create(name: String, vararg fields: Pair<String, Int>) = JsonObject().apply {
    addProperty("id", 10000 + server.nextId()); addProperty("userId", userId); addProperty("name", name())
    fields.forEach { addProperty(it.first, it.second) }
}.also { own(name).add(it) }

/** create, rename, hide and delete of a simple list (categories, regions, sections). */
private fun StandInServer.simpleEditor(path: String, name: String, vararg fields: String) {
    route("POST", "$path/create") { call -> mapOf("data" to call.view(name, call.create(name, *fields.map { it to call.int(it) }.toTypedArray()))) }
    route("POST", "$path/rename") { call ->
        val item = call.find(name, call.int("id"))
        if (item["userId"] != null) item.addProperty("name", call.name()) else editors.names["${call.userId}/$name/${item["id"].asInt}"] = call.name()
        mapOf("data" to call.view(name, item))
    }
    route("POST", "$path/hide") { call ->
        val item = call.find(name, call.int("id"))
        val key = "${call.userId}/$name/${item["id"].asInt}"
        if (call.string("hide") == "true") editors.hidden.add(key) else editors.hidden.remove(key)
        StandInServer.message(if (call.string("hide") == "true") "Скрыто" else "Показано")
    }
    route("POST", "$path/delete") { call ->
        val item = call.mine(name, call.int("id"))
        call.own(name).remove(item)
        StandInServer.message("«${item["name"].asString}» удалено")
    }
}

fun editorRoutes(server: StandInServer) = with(server) {
    route("GET", "category/get-list") { call -> mapOf("list" to call.listed("categories")) }
    route("GET", "region/get-list") { call -> mapOf("list" to call.listed("regions")) }
    route("GET", "section/get-list") { call ->
        val categoryId = call.int("categoryId")
        mapOf("list" to call.listed("sections").filter { (categoryId == 0 || it["categoryId"].asInt == categoryId) && !(call.optString("onlyVisible") == "true" && it["hide"].asBoolean) })
    }
    simpleEditor("category", "categories")
    simpleEditor("region", "regions")
    simpleEditor("section", "sections", "categoryId")

    route("POST", "work/create") { call ->
        val work = call.create("works", "sectionId" to call.int("sectionId"), "unitId" to call.int("unitId"))
        work.addProperty("advice", call.string("advice")); work.add("prices", JsonObject()); work.add("related", JsonArray())
        work.addProperty("myUnitId", call.int("myUnitId"))
        mapOf("data" to work)
    }
    route("POST", "work/edit") { call ->
        val work = call.mine("works", call.int("id"))
        work.addProperty("name", call.name()); work.addProperty("advice", call.string("advice"))
        work.addProperty("sectionId", call.int("sectionId")); work.addProperty("unitId", call.int("unitId"))
        // The material unit is kept when the request leaves it out.
        call.params["myUnitId"]?.let { work.addProperty("myUnitId", it.toInt()) }
        mapOf("data" to work)
    }
    route("POST", "work/delete") { call ->
        val work = call.mine("works", call.int("id"))
        call.own("works").remove(work)
        StandInServer.message("Работа «${work["name"].asString}» удалена")
    }
    /** A related work as the editor lists it: the work, with its id as workId too. */
    val relatedJson = { work: JsonObject -> work.deepCopy().apply { addProperty("workId", work["id"].asInt) } }
    route("GET", "work/related-list") { call ->
        mapOf("list" to call.find("works", call.int("id"))["related"].asJsonArray.map { relatedJson(call.find("works", it.asInt)) })
    }
    route("POST", "work/related-add") { call ->
        val main = call.find("works", call.int("mainWorkId"))
        val work = call.find("works", call.int("workId"))
        val related = main["related"].asJsonArray.deepCopy()
        if (work["id"] !in related) related.add(work["id"])
        if (main["userId"] != null) main.add("related", related) else editors.related[main["id"].asInt] = related
        relatedJson(work)
    }
    route("POST", "work/related-delete") { call ->
        val main = call.find("works", call.int("mainWorkId"))
        val related = main["related"].asJsonArray.deepCopy().apply { remove(call.find("works", call.int("workId"))["id"]) }
        if (main["userId"] != null) main.add("related", related) else editors.related[main["id"].asInt] = related
        StandInServer.message("Связь удалена")
    }
    listOf("workprice" to "works", "materialprice" to "materials").forEach { (path, name) ->
        val key = if (name == "works") "workId" else "materialId"
        val prices = { if (name == "works") estimates.workPrices else estimates.materialPrices }
        /** The item priced for the region of the call, the user's own price first. */
        val priced = { call: Call ->
            val item = call.find(name, call.int(key))
            val regionId = call.int("regionId")
            call.view(name, item).apply {
                remove("prices")
                addProperty("price", prices()["${call.userId}/${item["id"].asInt}/$regionId"] ?: item["prices"].asJsonObject[regionId.toString()]?.asFloat ?: 0f)
            }
        }
        route("POST", "$path/edit") { call ->
            prices()["${call.userId}/${call.find(name, call.int(key))["id"].asInt}/${call.find("regions", call.int("regionId"))["id"].asInt}"] = call.float("price")
            mapOf("data" to priced(call))
        }
        route("POST", "$path/delete") { call ->
            prices().remove("${call.userId}/${call.int(key)}/${call.int("regionId")}")
            mapOf("data" to priced(call))
        }
        if (name == "materials") route("GET", "$path/get") { call -> priced(call).apply { addProperty("updatePrice", false) } }
    }

    route("GET", "material/get-list") { call ->
        val works = editorItems("works").filter { it["sectionId"].asInt == call.int("sectionId") }.map { it["id"] }
        val formulas = editorItems("formulas").filter { it["workId"] in works }.map { it["id"] }
        mapOf("list" to call.listed("materials").filter { it["formulaId"] in formulas }.map { it.apply { remove("prices"); addProperty("price", 0f); addProperty("updatePrice", false) } })
    }
    route("POST", "material/create") { call ->
        call.find("formulas", call.int("formulaId"))
        val material = call.create("materials", "formulaId" to call.int("formulaId"))
        material.add("prices", JsonObject())
        mapOf("data" to material)
    }
    route("POST", "material/edit") { call ->
        val material = call.mine("materials", call.int("id"))
        material.addProperty("name", call.name()); material.addProperty("formulaId", call.int("formulaId"))
        mapOf("data" to material)
    }
    route("POST", "material/delete") { call ->
        val material = call.mine("materials", call.int("id"))
        call.own("materials").remove(material)
        StandInServer.message("Материал «${material["name"].asString}» удалён")
    }
}
