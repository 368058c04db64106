// Stand-in for the app's own backend (the real server can't be had here): a small HTTP server on
// loopback that serves the endpoint paths of data/api/SmetaEndpoint with their methods, form
// fields, query names and multipart parts. Everything it answers is computed from what it stores;
// reference lists the app only reads come from data.json beside this file.
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/** The time now as the server writes it: Moscow time, the zone the app reads it in. */
fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("Europe/Moscow") }.format(Date())

/** An answer other than 200: the app shows its message (data/models/error/ApiError). */
class ApiFailure(val code: Int, message: String) : Exception(message)

class Call(private val exchange: HttpExchange, val server: StandInServer) {
    val params = mutableMapOf<String, String>()
    val files = mutableMapOf<String, ByteArray>()

    init {
        exchange.requestURI.rawQuery?.let { parseForm(it) }
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val body = exchange.requestBody.readBytes()
        when {
            type.startsWith("application/x-www-form-urlencoded") -> parseForm(String(body))
            type.startsWith("multipart/form-data") -> parseMultipart(body, type.substringAfter("boundary=").trim('"'))
        }
    }

    /** The signed-in user that the Bearer token names. */
    val user: JsonObject
        get() {
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val id = server.tokens[token] ?: throw ApiFailure(401, "Требуется авторизация")
            return server.users.getValue(id)
        }

    val userId: Int get() = user["id"].asInt

    fun string(name: String): String = params[name] ?: throw ApiFailure(400, "Не заполнено поле $name")
    fun optString(name: String): String? = params[name]
    fun int(name: String): Int = string(name).toIntOrNull() ?: throw ApiFailure(400, "Неверное значение поля $name")
    fun optInt(name: String): Int? = params[name]?.toIntOrNull()
    fun float(name: String): Float = string(name).toFloatOrNull() ?: throw ApiFailure(400, "Неверное значение поля $name")
    fun optFloat(name: String): Float? = params[name]?.toFloatOrNull()

    private fun parseForm(text: String) {
        text.split('&').filter { it.isNotEmpty() }.forEach {
            val key = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            params[key] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }

    private fun parseMultipart(body: ByteArray, boundary: String) {
        val text = String(body, Charsets.ISO_8859_1)
        text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.forEach { part ->
            val headers = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@forEach
            if (headers.contains("filename=")) files[name] = content.toByteArray(Charsets.ISO_8859_1)
            else params[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        }
    }
}

class StandInServer(port: Int = 0) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val routes = mutableMapOf<String, (Call) -> Any>()
    val gson = Gson()
    val data: JsonObject = JsonParser.parseString(dataFile().readText()).asJsonObject

    val users = mutableMapOf<Int, JsonObject>()
    val passwords = mutableMapOf<Int, String>()
    val tokens = mutableMapOf<String?, Int>()
    /** Uploaded files by id, with their owner and type. */
    val attachments = mutableMapOf<Int, JsonObject>()
    val fileBytes = mutableMapOf<Int, ByteArray>()
    private var lastId = 0
    private val stores = mutableMapOf<String, Any>()

    val url: String get() = "http://127.0.0.1:${http.address.port}/api/"

    init {
        http.createContext("/") { exchange -> handle(exchange) }
        accountRoutes(this)
        estimateRoutes(this)
        editorRoutes(this)
        documentRoutes(this)
        contactRoutes(this)
        helpRoutes(this)
    }

    fun nextId() = ++lastId

    /** The state of one area of the server, made on first use and forgotten by reset(). */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> store(name: String, make: () -> T): T = stores.getOrPut(name, make) as T

    fun route(method: String, path: String, handler: (Call) -> Any) {
        routes["$method $path"] = handler
    }

    fun start() = apply { http.start() }

    fun stop() = http.stop(0)

    /** Forgets everything stored, as a fresh server would. */
    @Synchronized
    fun reset() {
        users.clear(); passwords.clear(); tokens.clear(); attachments.clear(); fileBytes.clear(); stores.clear()
        lastId = 0
    }

    /** Items of a reference list in data.json. */
    fun list(name: String): JsonArray = data.getAsJsonArray(name)

    fun nameIn(listName: String, id: Int?): String? =
        list(listName).map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }?.get("name")?.asString

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/")
        val (code, body) = try {
            synchronized(this) {
                if (exchange.requestMethod == "GET" && path.startsWith("files/")) {
                    val bytes = fileBytes[path.removePrefix("files/").toIntOrNull()] ?: throw ApiFailure(404, "Файл не найден")
                    return@synchronized 200 to bytes
                }
                val handler = routes["${exchange.requestMethod} $path"] ?: throw ApiFailure(404, "Нет такого метода: $path")
                val result = handler(Call(exchange, this))
                200 to (result as? ByteArray ?: (if (result is JsonElement) result.toString() else gson.toJson(result)).toByteArray())
            }
        } catch (failure: ApiFailure) {
            failure.code to error(failure.message).toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            500 to error(e.toString()).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", if (path.startsWith("files/") && code == 200) "application/octet-stream" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun error(message: String?) = JsonObject().apply {
        addProperty("result", false)
        addProperty("message", message)
    }.toString()

    companion object {
        fun dataFile(): File = listOf(File("stubs/server/data.json"), File("../stubs/server/data.json")).first { it.exists() }

        fun message(text: String) = mapOf("message" to text)

        /** Starts a server on a free loopback port until the JVM ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(args.firstOrNull()?.toInt() ?: 0).start()
            println("Stand-in server: ${server.url}")
        }
    }
}
