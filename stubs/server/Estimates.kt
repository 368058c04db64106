// Stand-in backend: the endpoints of estimates, projects, categories, regions, sections, works, prices, formulas and materials (outlay/*, project/*, category/*, region/*, section/*, work/*, workprice/*, formula/*, material/*, materialprice/*).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** What the estimates area keeps: estimates with their zones and lines, projects, the users' own work prices. */
class Estimates {
    val outlays = mutableMapOf<Int, JsonObject>()
    val zones = mutableMapOf<Int, JsonObject>()
    /** Added work and material lines, each with its outlayId, workId (materialId) and zoneId (0: no zone). */
    val works = mutableListOf<JsonObject>()
    val materials = mutableListOf<JsonObject>()
    val projects = mutableMapOf<Int, JsonObject>()
    /** "userId/workId/regionId" → price the user saved with updatePrice. */
    val workPrices = mutableMapOf<String, Float>()
    val materialPrices = mutableMapOf<String, Float>()
}

internal val StandInServer.estimates get() = store("estimates") { Estimates() }

/** Shared items with the users' own ones and edits (Editors.kt). */
private fun StandInServer.items(name: String) = editorItems(name)

private fun StandInServer.item(name: String, id: Int) =
    items(name).firstOrNull { it["id"].asInt == id } ?: throw ApiFailure(404, "Не найдено: $name $id")

private fun JsonObject.priceIn(regionId: Int) = getAsJsonObject("prices")[regionId.toString()]?.asFloat ?: 0f

private fun Call.outlay(id: Int) = server.estimates.outlays[id]?.takeIf { it["userId"].asInt == userId } ?: throw ApiFailure(404, "Смета не найдена")

/** The estimate as outlay/get answers it: stored fields, names of what it refers to and its zones. */
private fun StandInServer.outlayJson(outlay: JsonObject): JsonObject = outlay.deepCopy().apply {
    addProperty("categoryName", nameIn("categories", get("categoryId").asInt))
    addProperty("regionName", nameIn("regions", get("regionId").asInt))
    addProperty("currencyName", nameIn("currencies", get("currencyId")?.asInt))
    get("projectId")?.asInt?.let { estimates.projects[it] }?.let { addProperty("projectName", it["name"].asString) }
    get("contactId")?.asInt?.let { users[it] }?.let { add("contact", profileOf(it)) }
    add("zoneList", JsonArray().apply { estimates.zones.values.filter { it["outlayId"] == outlay["id"] }.forEach { add(it) } })
}

/** A catalogue work as work/get-list answers it, priced for [regionId] (the user's own price first). */
private fun StandInServer.workJson(work: JsonObject, regionId: Int, userId: Int, withRelated: Boolean = true): JsonObject = JsonObject().apply {
    listOf("id", "sectionId", "unitId", "name", "advice").forEach { key -> work[key]?.let { add(key, it) } }
    addProperty("unitName", nameIn("units", work["unitId"].asInt))
    addProperty("price", estimates.workPrices["$userId/${work["id"].asInt}/$regionId"] ?: work.priceIn(regionId))
    if (withRelated) add("relatedWorkList", JsonObject().apply {
        add("list", JsonArray().apply { work["related"].asJsonArray.forEach { add(workJson(item("works", it.asInt), regionId, userId, false)) } })
    })
}

private fun StandInServer.formulaJson(formula: JsonObject, userId: Int) = JsonObject().apply {
    listOf("id", "workId", "unitId", "name", "formula", "roundTo").forEach { add(it, formula[it]) }
    addProperty("userId", userId)
    addProperty("unitName", nameIn("units", formula["unitId"].asInt))
    val parameters = formula["parameters"].asJsonArray.map { it.asJsonObject }
    add("parametersList", JsonArray().apply {
        parameters.forEach { p -> add(JsonObject().apply { add("id", p["id"]); add("name", p["name"]); add("unitsName", p["unitsName"]) }) }
    })
    add("parametersNameList", JsonObject().apply { parameters.forEach { add(it["id"].asString, it["symbol"]) } })
}

/** Stores a line of [lines] for the outlay, work (or material) and zone of the call, or replaces the one stored. */
private fun Call.saveLine(lines: MutableList<JsonObject>, key: String, name: String, sectionId: Int): JsonObject {
    val outlay = outlay(int("outlayId"))
    val itemId = int(key)
    val zoneId = optInt("zoneId") ?: 0
    if (zoneId != 0 && server.estimates.zones[zoneId]?.get("outlayId")?.asInt != outlay["id"].asInt) throw ApiFailure(400, "Зона не найдена")
    val line = lines.firstOrNull { it["outlayId"].asInt == outlay["id"].asInt && it[key].asInt == itemId && it["zoneId"].asInt == zoneId }
        ?: JsonObject().also { lines.add(it); it.addProperty("id", server.nextId()) }
    val count = float("count")
    val unitPrice = float("unitPrice")
    line.apply {
        addProperty("outlayId", outlay["id"].asInt); addProperty("userId", userId); addProperty("zoneId", zoneId)
        addProperty("workId", int("workId")); addProperty(key, itemId); addProperty("sectionId", sectionId)
        addProperty(if (key == "workId") "workName" else "materialName", name)
        addProperty("count", count); addProperty("unitPrice", unitPrice)
        addProperty("amount", Math.round(count * unitPrice * 100) / 100f)
    }
    if (count <= 0f) lines.remove(line)
    return line
}

fun estimateRoutes(server: StandInServer) = with(server) {
    route("GET", "category/get-list") { _ -> mapOf("list" to list("categories")) }
    route("GET", "region/get-list") { _ -> mapOf("list" to list("regions")) }
    route("GET", "section/get-list") { call ->
        val categoryId = call.int("categoryId")
        mapOf("list" to items("sections").filter { categoryId == 0 || it["categoryId"].asInt == categoryId })
    }
    route("GET", "work/get-list") { call ->
        val user = call.userId
        mapOf("list" to items("works").filter { it["sectionId"].asInt == call.int("sectionId") }.map { workJson(it, 0, user) })
    }
    route("GET", "workprice/get") { call ->
        val regionId = call.int("regionId")
        val work = workJson(item("works", call.int("workId")), regionId, call.userId)
        val own = estimates.workPrices.containsKey("${call.userId}/${work["id"].asInt}/$regionId")
        JsonObject().apply {
            addProperty("id", work["id"].asInt); addProperty("workId", work["id"].asInt); addProperty("regionId", regionId)
            addProperty("userId", call.userId); addProperty("isMy", own); add("price", work["price"])
            add("relatedWorkList", work.remove("relatedWorkList")); add("work", work)
        }
    }
    route("GET", "formula/get-list") { call ->
        mapOf("list" to items("formulas").filter { it["workId"].asInt == call.int("workId") }.map { formulaJson(it, call.userId) })
    }
    route("GET", "formula/get-material-list") { call ->
        val outlay = call.outlay(call.int("outlayId"))
        val regionId = outlay["regionId"].asInt
        val formulas = items("formulas").filter { it["workId"].asInt == call.int("workId") }.map { it["id"].asInt }
        mapOf("list" to items("materials").filter { it["formulaId"].asInt in formulas }.map { material ->
            val line = estimates.materials.firstOrNull { it["outlayId"] == outlay["id"] && it["materialId"] == material["id"] && it["zoneId"].asInt == call.int("zoneId") }
            JsonObject().apply {
                listOf("id", "name", "formulaId").forEach { add(it, material[it]) }
                addProperty("price", line?.get("unitPrice")?.asFloat ?: estimates.materialPrices["${call.userId}/${material["id"].asInt}/$regionId"] ?: material.priceIn(regionId))
                addProperty("count", line?.get("count")?.asFloat ?: 0f)
                addProperty("updatePrice", false)
            }
        })
    }

    route("GET", "project/get-list") { call -> mapOf("list" to estimates.projects.values.filter { it["userId"].asInt == call.userId }) }
    route("POST", "project/create") { call ->
        val project = JsonObject().apply { addProperty("id", nextId()); addProperty("name", call.string("name")); addProperty("userId", call.userId) }
        estimates.projects[project["id"].asInt] = project
        mapOf("data" to project)
    }

    route("GET", "outlay/get-list") { call -> mapOf("list" to estimates.outlays.values.filter { it["userId"].asInt == call.userId }.map { outlayJson(it) }) }
    route("GET", "outlay/get") { call -> outlayJson(call.outlay(call.int("id"))) }
    route("POST", "outlay/create") { call ->
        val name = call.string("name").trim().ifEmpty { throw ApiFailure(400, "Не заполнено название сметы") }
        val categoryId = call.int("categoryId").also { item("categories", it) }
        val regionId = call.int("regionId").also { item("regions", it) }
        val outlay = JsonObject().apply {
            addProperty("id", nextId()); addProperty("userId", call.userId); addProperty("name", name)
            addProperty("categoryId", categoryId); addProperty("regionId", regionId); addProperty("currencyId", call.int("currencyId"))
            addProperty("ndsType", "0"); addProperty("ndsValue", 0)
            addProperty("myAccountStatus", call.user["accountStatus"]?.asInt)
        }
        estimates.outlays[outlay["id"].asInt] = outlay
        outlayJson(outlay)
    }
    route("POST", "outlay/edit") { call ->
        val outlay = call.outlay(call.int("id"))
        listOf("name", "description", "ndsType").forEach { key -> call.optString(key)?.let { outlay.addProperty(key, it) } }
        listOf("projectId", "contactId", "ndsValue").forEach { key -> call.optInt(key)?.let { outlay.addProperty(key, it) } }
        listOf("ratio", "profit", "overheads", "winterMarkup", "acceleratedWork", "discount", "materialRatio", "materialDiscount")
            .forEach { key -> call.optFloat(key)?.let { outlay.addProperty(key, it) } }
        outlayJson(outlay)
    }
    route("POST", "outlay/set-contact-id") { call ->
        call.outlay(call.int("id")).apply { addProperty("contactId", call.int("contactId")); remove("contactTemplateId") }
        mapOf("result" to true)
    }
    route("POST", "outlay/set-contact-template-id") { call ->
        call.outlay(call.int("id")).apply { addProperty("contactTemplateId", call.int("contactTemplateId")); remove("contactId") }
        mapOf("result" to true)
    }
    route("POST", "outlay/set-my-contact-my-profile") { call -> call.outlay(call.int("id")).addProperty("myContact", "profile"); mapOf("result" to true) }
    route("POST", "outlay/set-my-contact-without") { call -> call.outlay(call.int("id")).addProperty("myContact", "without"); mapOf("result" to true) }
    route("POST", "outlay/set-img") { call ->
        val outlay = call.outlay(call.int("id"))
        listOf(1 to "myStamp", 2 to "mySign", 3 to "myLogo").forEach { (n, key) -> call.optInt("values[$n]")?.let { outlay.addProperty(key, it == 1) } }
        mapOf("result" to true)
    }
    route("POST", "outlay/upload-attachment") { call -> call.outlay(call.int("outlayId")); mapOf("result" to true) }
    route("POST", "outlay/add-zone") { call ->
        val outlay = call.outlay(call.int("outlayId"))
        val zone = JsonObject().apply {
            addProperty("id", nextId()); addProperty("name", call.string("name")); addProperty("icon", call.string("icon"))
            addProperty("outlayId", outlay["id"].asInt); addProperty("userId", call.userId)
        }
        estimates.zones[zone["id"].asInt] = zone
        zone
    }
    route("POST", "outlay/delete-zone") { call ->
        val zone = estimates.zones[call.int("id")] ?: throw ApiFailure(404, "Зона не найдена")
        call.outlay(zone["outlayId"].asInt)
        estimates.zones.remove(zone["id"].asInt)
        estimates.works.removeIf { it["zoneId"] == zone["id"] }
        estimates.materials.removeIf { it["zoneId"] == zone["id"] }
        StandInServer.message("Зона «${zone["name"].asString}» удалена")
    }
    route("POST", "outlay/add-work") { call ->
        val work = item("works", call.int("workId"))
        val line = call.saveLine(estimates.works, "workId", work["name"].asString, work["sectionId"].asInt)
        if (call.optString("updatePrice") == "true")
            estimates.workPrices["${call.userId}/${work["id"].asInt}/${call.outlay(call.int("outlayId"))["regionId"].asInt}"] = call.float("unitPrice")
        line
    }
    route("POST", "outlay/add-material") { call ->
        val material = item("materials", call.int("materialId"))
        val formula = item("formulas", material["formulaId"].asInt)
        if (formula["workId"].asInt != call.int("workId")) throw ApiFailure(400, "Материал не относится к работе")
        val line = call.saveLine(estimates.materials, "materialId", material["name"].asString, item("works", call.int("workId"))["sectionId"].asInt)
        if (call.optString("updatePrice") == "true")
            estimates.materialPrices["${call.userId}/${material["id"].asInt}/${call.outlay(call.int("outlayId"))["regionId"].asInt}"] = call.float("unitPrice")
        line
    }
    route("GET", "outlay/get-work-list") { call ->
        val outlay = call.outlay(call.int("outlayId"))
        mapOf("list" to estimates.works.filter { it["outlayId"] == outlay["id"] })
    }
    route("GET", "outlay/get-material-list") { call ->
        val outlay = call.outlay(call.int("outlayId"))
        mapOf("list" to estimates.materials.filter { it["outlayId"] == outlay["id"] })
    }
    route("POST", "outlay/delete") { call ->
        val outlay = call.outlay(call.int("id"))
        val answer = outlayJson(outlay)
        estimates.outlays.remove(outlay["id"].asInt)
        estimates.zones.values.removeIf { it["outlayId"] == outlay["id"] }
        estimates.works.removeIf { it["outlayId"] == outlay["id"] }
        estimates.materials.removeIf { it["outlayId"] == outlay["id"] }
        answer
    }
}
