// Stand-in backend: the documents' endpoints (document/*).
package standin

import com.google.gson.JsonObject

/** What the documents area keeps: generated documents (with their PDF bytes) and what users sent each other. */
class Documents {
    val documents = mutableMapOf<Int, JsonObject>()
    val pdfs = mutableMapOf<Int, ByteArray>()
    /** Inbox entries by id: fromContactId, toUserId, documentId. */
    val inbox = mutableMapOf<Int, JsonObject>()
}

private val StandInServer.documents get() = store("documents") { Documents() }

private fun Call.ownDocument(id: Int) = server.documents.documents[id]?.takeIf { it["userId"].asInt == userId } ?: throw ApiFailure(404, "Документ не найден")

private const val CYRILLIC = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя"
private val LATIN = "a b v g d e e zh z i i k l m n o p r s t u f h ts ch sh sch - y - e yu ya".split(' ')

/** The text in Latin letters, escaped for a PDF string (the standard fonts have no Cyrillic). */
private fun pdfText(text: String) = text.map { c ->
    val i = CYRILLIC.indexOf(c.lowercaseChar())
    when {
        i >= 0 -> LATIN[i].replace("-", "").let { if (c.isUpperCase()) it.replaceFirstChar(Char::uppercaseChar) else it }
        c == '(' || c == ')' || c == '\\' -> "\\$c"
        c.code in 32..126 -> c.toString()
        else -> "?"
    }
}.joinToString("")

/** A one-page PDF showing [lines] in Helvetica. */
fun pdfOf(lines: List<String>): ByteArray {
    val content = "BT /F1 11 Tf 40 800 Td 14 TL\n" + lines.joinToString("") { "(${pdfText(it)}) Tj T*\n" } + "ET"
    val objects = listOf(
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        "<< /Length ${content.length} >>\nstream\n$content\nendstream"
    )
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}

/** The document's lines: the estimate's name, each stored line of [kind] with its zone, and the total. */
private fun StandInServer.documentLines(outlay: JsonObject, typeName: String, lines: List<JsonObject>, nameKey: String): List<String> {
    val estimates = store("estimates") { Estimates() }
    return listOf("${outlay["name"].asString} ($typeName)", "") + lines.map { line ->
        val zone = estimates.zones[line["zoneId"].asInt]?.get("name")?.asString?.let { "$it: " } ?: ""
        "$zone${line[nameKey].asString}  ${line["count"].asFloat} x ${line["unitPrice"].asFloat} = ${line["amount"].asFloat}"
    } + listOf("", "Итого: ${lines.sumOf { it["amount"].asDouble }.toFloat()}")
}

fun documentRoutes(server: StandInServer) = with(server) {
    route("POST", "document/generate") { call ->
        val estimates = store("estimates") { Estimates() }
        val outlay = estimates.outlays[call.int("outlayId")]?.takeIf { it["userId"].asInt == call.userId } ?: throw ApiFailure(404, "Смета не найдена")
        val created = now()
        // One document per kind of line the estimate holds: works and materials.
        val made = list("documentTypes").map { it.asJsonObject }.mapNotNull { type ->
            val kind = type["lines"].asString
            val lines = (if (kind == "works") estimates.works else estimates.materials).filter { it["outlayId"] == outlay["id"] }
            if (lines.isEmpty()) return@mapNotNull null
            val document = JsonObject().apply {
                addProperty("id", nextId()); addProperty("userId", call.userId); addProperty("outlayId", outlay["id"].asInt)
                addProperty("name", "${outlay["name"].asString}.pdf"); addProperty("typeName", type["name"].asString)
                addProperty("outlayName", outlay["name"].asString); addProperty("created", created)
            }
            documents.documents[document["id"].asInt] = document
            documents.pdfs[document["id"].asInt] = pdfOf(documentLines(outlay, type["name"].asString, lines, if (kind == "works") "workName" else "materialName"))
            document
        }
        if (made.isEmpty()) throw ApiFailure(400, "В смете нет работ и материалов")
        mapOf("list" to made)
    }
    route("GET", "document/list") { call ->
        val outlayId = call.optInt("outlayId")
        mapOf("list" to documents.documents.values.filter { it["userId"].asInt == call.userId && (outlayId == null || it["outlayId"].asInt == outlayId) })
    }
    route("GET", "document/inbox-list") { call ->
        mapOf("list" to documents.inbox.values.filter { it["toUserId"].asInt == call.userId }.mapNotNull { entry ->
            documents.documents[entry["documentId"].asInt]?.let { document ->
                JsonObject().apply { add("id", entry["id"]); add("fromContactId", entry["fromContactId"]); add("toUserId", entry["toUserId"]); add("document", document) }
            }
        })
    }
    route("GET", "document/get") { call ->
        val id = call.int("id")
        val document = documents.documents[id] ?: throw ApiFailure(404, "Документ не найден")
        // The owner and those it was sent to may read it.
        if (document["userId"].asInt != call.userId && documents.inbox.values.none { it["documentId"].asInt == id && it["toUserId"].asInt == call.userId })
            throw ApiFailure(404, "Документ не найден")
        documents.pdfs.getValue(id)
    }
    route("POST", "document/send") { call ->
        val document = call.ownDocument(call.int("id"))
        val to = call.int("userId")
        val me = call.userId
        if ((if (me < to) me to to else to to me) !in store("contacts") { Contacts() }.friends) throw ApiFailure(400, "Пользователь не в ваших контактах")
        val entry = JsonObject().apply {
            addProperty("id", nextId()); addProperty("fromContactId", me); addProperty("toUserId", to); addProperty("documentId", document["id"].asInt)
        }
        documents.inbox[entry["id"].asInt] = entry
        mapOf("data" to document)
    }
    route("POST", "document/delete") { call ->
        val document = call.ownDocument(call.int("id"))
        documents.documents.remove(document["id"].asInt)
        documents.pdfs.remove(document["id"].asInt)
        documents.inbox.values.removeIf { it["documentId"] == document["id"] }
        mapOf("data" to document)
    }
    route("POST", "document/inbox-delete") { call ->
        val entry = documents.inbox[call.int("inboxId")]?.takeIf { it["toUserId"].asInt == call.userId } ?: throw ApiFailure(404, "Документ не найден")
        documents.inbox.remove(entry["id"].asInt)
        mapOf("data" to documents.documents[entry["documentId"].asInt])
    }
}
