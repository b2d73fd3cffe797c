// Replacement (working) of the app's backend, which can't be had: an HTTPS server on 127.0.0.1:443
// and an HTTP one on 127.0.0.1:80 (the ports of the app's https:// and http:// URLs; binding them
// needs root). It keeps a store, the seed file stubs/backend-seed.json plus what the app posts, and
// computes every answer from it (routes in AccountRoutes.kt, AppRoutes.kt, ZcRoutes.kt, ImRoutes.kt, CallRoutes.kt, StudyRoutes.kt, BoxRoutes.kt, LiveRoutes.kt, RobotRoutes.kt, WorksRoutes.kt, StorageRoutes.kt and ToolsRoutes.kt). The app reaches it by
// settings only: jdk.net.hosts.file (stubs/hosts) maps the hosts the code names to 127.0.0.1, and
// javax.net.ssl.trustStore trusts this server's certificate (both made by the build: pom, backend-cert).
package com.melberix.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** An answer the app's code handles as an error: HTTP [status] with {"error_code", "error_message"}. */
class Refused(val status: Int, val code: String, message: String) : Exception(message)

class Session(val userId: Long, val deviceId: String)

/** One request as the routes see it. */
class Call(val method: String, val path: String, val query: Map<String, String>, val params: Map<String, String>,
           val headers: Map<String, String>, val body: JsonObject, val raw: String = "", val bytes: ByteArray = ByteArray(0)) {
    val token get() = headers["authorization"]
    val session get() = token?.let { Backend.tokens[it] }
    /** The logged-in user; E_1 (the code that makes the app drop its session) without a known token. */
    val user get() = session?.let { Backend.user(it.userId) } ?: throw Refused(401, "E_1", "未登录或登录已失效")
    val userOrNull get() = session?.let { Backend.user(it.userId) }
    /** The device header both the account client and the app's CookieInterceptor send. */
    val device: JsonObject get() = runCatching { JsonParser.parseString(headers["x-melberix-mobile-requested"]).asJsonObject }.getOrNull() ?: JsonObject()
    fun str(name: String) = body.str(name)
}

class Route(val method: String, pattern: String, val handle: (Call) -> Any?) {
    val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
    val regex = Regex(pattern.replace(Regex("\\{\\w+}"), "([^/]+)"))
}

fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
fun JsonObject.objects(name: String): List<JsonObject> = getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()
fun json(vararg pairs: Pair<String, Any?>): JsonObject = Backend.gson.toJsonTree(linkedMapOf(*pairs)).asJsonObject

object Backend {
    internal val gson: Gson = GsonBuilder().serializeNulls().create()
    private val routes = AccountRoutes.routes + AppRoutes.routes + ZcRoutes.routes + ImRoutes.routes + CallRoutes.routes + StudyRoutes.routes + BoxRoutes.routes + LiveRoutes.routes + RobotRoutes.routes + CourseRoutes.routes + SpaceRoutes.routes + WorksRoutes.routes + MineRoutes.routes + AdRoutes.routes + SettingsRoutes.routes + WebRoutes.routes + StorageRoutes.routes + MediaRoutes.routes + ToolsRoutes.routes + com.wechat.auth.WeChatQrHost.routes
    private val servers = mutableListOf<HttpServer>()
    private val pool = java.util.concurrent.Executors.newCachedThreadPool { Thread(it, "backend").apply { isDaemon = true } }

    /** The store: the seed file as loaded, changed by what the app posts. */
    lateinit var db: JsonObject
        private set
    /** What an SMS would bring to each phone: the last code sent to it. */
    val sms = ConcurrentHashMap<String, String>()
    internal val tokens = ConcurrentHashMap<String, Session>()
    /** Every request served since the start, in order, each listed once its route has handled it. */
    val calls: MutableList<Call> = java.util.concurrent.CopyOnWriteArrayList()

    /** Starts (or restarts) the server from the seed; the start and each test call it. */
    @Synchronized
    fun start(seed: File = File(System.getProperty("backend.seed", "stubs/backend-seed.json"))): Backend {
        stop()
        db = JsonParser.parseString(seed.readText()).asJsonObject
        sms.clear(); tokens.clear(); calls.clear(); AccountRoutes.reset(); ImRoutes.reset(); com.wechat.auth.WeChatQrHost.reset(); StorageRoutes.reset(); ToolsRoutes.reset()
        ZcRoutes.today = { java.time.LocalDate.now() }
        val loopback = InetAddress.getLoopbackAddress()
        val https = HttpsServer.create(InetSocketAddress(loopback, 443), 0)
        https.httpsConfigurator = HttpsConfigurator(sslContext())
        for (server in listOf(https, HttpServer.create(InetSocketAddress(loopback, 80), 0))) {
            server.createContext("/") { serve(it) }
            server.executor = pool // a held long poll must not stall the other requests
            server.start()
            servers += server
        }
        return this
    }

    @Synchronized
    fun stop() {
        servers.forEach { it.stop(0) }
        servers.clear()
    }

    private fun sslContext(): SSLContext {
        val password = "changeit".toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        File(System.getProperty("backend.keystore", "target/backend/backend.p12")).inputStream().use { keys.load(it, password) }
        val factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
        return SSLContext.getInstance("TLS").apply { init(factory.keyManagers, null, null) }
    }

    fun users(): JsonArray = db.getAsJsonArray("users")
    fun user(id: Long) = users().map { it.asJsonObject }.firstOrNull { it["id"].asLong == id }

    private fun serve(exchange: HttpExchange) {
        val (status, type, bytes) = answer(exchange)
        if (type != null) exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Answers one at a time (under `store`); not under Backend's own lock, which stop() holds while the servers finish their exchanges. */
    private val store = Any()

    private fun answer(exchange: HttpExchange): Triple<Int, String?, ByteArray> {
        com.wechat.auth.WeChatQrHost.hold(exchange.requestURI) // WeChat's long poll waits for news before taking the lock
        return synchronized(store) { answerNow(exchange) }
    }

    private fun answerNow(exchange: HttpExchange): Triple<Int, String?, ByteArray> {
        val uri = exchange.requestURI
        val bytes = exchange.requestBody.readBytes()
        val raw = bytes.toString(Charsets.UTF_8)
        val body = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull() ?: JsonObject()
        val query = uri.rawQuery?.split('&')?.filter { '=' in it }?.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        } ?: emptyMap()
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val method = exchange.requestMethod
        val path = uri.path.replace(Regex("/+"), "/")
        return try {
            val route = routes.firstOrNull { it.method == method && it.regex.matches(path) }
                ?: throw Refused(404, "404", "no such path: $method $path")
            val params = route.names.zip(route.regex.matchEntire(path)!!.groupValues.drop(1)).toMap()
            val call = Call(method, path, query, params, headers, body, raw, bytes)
            // listed once handled, so that a test waiting for a call finds what the call stored
            when (val result = try { route.handle(call) } finally { calls += call }) {
                null, Unit -> Triple(204, null, ByteArray(0))
                is String -> Triple(200, "text/plain; charset=utf-8", result.toByteArray())
                is ByteArray -> Triple(200, "application/zip", result)
                else -> Triple(200, "application/json; charset=utf-8", gson.toJson(result).toByteArray())
            }
        } catch (e: Refused) {
            // "domain" marks the body for the app's error parsers; the account client reads the same two fields
            val error = json("error_code" to e.code, "error_message" to e.message, "domain" to JsonArray())
            Triple(e.status, "application/json; charset=utf-8", gson.toJson(error).toByteArray())
        } catch (e: RuntimeException) {
            val error = json("error_code" to "A_5", "error_message" to "参数错误: $e", "domain" to JsonArray())
            Triple(400, "application/json; charset=utf-8", gson.toJson(error).toByteArray())
        }
    }

}
